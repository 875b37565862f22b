package com.lemon.faceu.plugin.camera.snapshot;

import android.graphics.Bitmap;

import com.lemon.faceu.openglfilter.reader.PixelReader;
import com.lemon.faceu.openglfilter.reader.SimplePixelReader;
import com.lm.camerabase.common.Rotation;
import com.lm.fucamera.display.FuCameraCore;
import com.drarerix.maker.common.display.ScreenMetrics;

import java.nio.ByteBuffer;

/**
 * Grabs the camera's current frame as a bitmap of the screen's size, for panels that show what
 * the camera sees (the effect share panel). Nothing is grabbed before the camera has a frame.
 */
public final class FrameSnapshot {
    private static final FrameSnapshot INSTANCE = new FrameSnapshot();

    private Bitmap bitmap;

    private FrameSnapshot() {
    }

    public static FrameSnapshot getInstance() {
        return INSTANCE;
    }

    /** Reads the camera frame back; getBitmap returns it until the next capture. */
    public synchronized void capture() {
        bitmap = null;
        PixelReader reader = new SimplePixelReader();
        reader.init(null, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        reader.setCallback(new PixelReader.Callback() {
            @Override
            public void onPixelsRead(long timestampNs, ByteBuffer pixels, int height, int width, int glFormat,
                    Rotation rotation) {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pixels.rewind();
                frame.copyPixelsFromBuffer(pixels);
                bitmap = frame;
            }
        });
        reader.readFrame(FuCameraCore.FRAME_TEXTURE_ID, System.nanoTime(), false);
        reader.finish();
    }

    /** The frame of the last capture, or null when the camera had none. */
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
