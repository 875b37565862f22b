package com.lemon.faceu.plugin.camera.record;

import com.lemon.faceu.openglfilter.movie.IVideoRecorder;
import com.lm.fucamera.display.FuCameraCore;

import java.util.concurrent.Semaphore;

/**
 * Feeds the camera's frames to a video recorder, waiting until each frame is read, and stops the
 * recorder when the camera stops recording.
 */
public class VideoRecorderFrameCallback implements FuCameraCore.FrameCallback {
    private final IVideoRecorder recorder;
    private boolean started;

    public VideoRecorderFrameCallback(IVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFrameAvailable(int textureId, long timestampNs) {
        // The recorder starts with the first frame it is given.
        if (!started) {
            started = true;
            recorder.startRecord();
        }
        Semaphore read = recorder.onFrameAvailable(textureId, timestampNs, false);
        if (read != null) {
            read.acquireUninterruptibly();
        }
    }

    @Override
    public void onStop() {
        recorder.stopRecord();
    }
}
