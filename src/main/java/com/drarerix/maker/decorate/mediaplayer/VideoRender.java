/*
 * Passes decoded video frames to a Renderer and thins them to the rate given at construction by
 * comparing each pts with the last drawn one. configure and reset clear that history so the next
 * frame is always drawn.
 */
package com.drarerix.maker.decorate.mediaplayer;

import com.lemon.faceu.plugin.camera.render.Renderer;
import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.TrackInfo;

public class VideoRender implements FrameRenderer {
    Renderer renderer;
    int width;
    int height;
    float frameIntervalMs = 0.0F;
    long lastPts = 0L;

    public VideoRender(Renderer renderer, int fps) {
        this.renderer = renderer;
        // Integer division yields whole milliseconds, so fps 30 gives 33; fps must be non-zero.
        this.frameIntervalMs = 1000 / fps;
    }

    @Override
    public void configure(TrackInfo videoTrack) {
        this.width = videoTrack.videoWidth;
        this.height = videoTrack.videoHeight;
        // -1 means no frame has been drawn yet, so the next frame always renders.
        this.lastPts = -1L;
        // The track's rotation reaches the renderer as a string parameter.
        this.renderer.setParameter("key_image_rotation_degree", "" + videoTrack.videoRotaion);
    }

    @Override
    public void reset() {
        this.lastPts = -1L;
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean accepts(TrackInfo trackInfo) {
        return trackInfo.isVideoType;
    }

    @Override
    public void render(FrameInfo frameInfo, long ptsUs) {
        // Skip frames that arrive faster than the configured frame rate
        if (this.lastPts != -1L && ptsUs > this.lastPts && ptsUs - this.lastPts < this.frameIntervalMs * 1000.0F) {
            // With a 33 ms interval and a last pts of 0, a frame at 16,000 us is skipped and one
            // at 40,000 is drawn; an earlier pts, as after a backward seek, is always drawn.
            return;
        }

        // Only drawn frames move lastPts, so skipped frames do not push the window forward.
        this.lastPts = ptsUs;
        this.renderer.renderFrame(frameInfo.data, (int)frameInfo.len, frameInfo.width, frameInfo.height, frameInfo.jpeg);
    }
}
