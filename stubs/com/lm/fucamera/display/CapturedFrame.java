// Stand-in for the camera SDK (com.lm.fucamera, not served): a captured picture, as a bitmap and as
// its RGBA pixel data.
package com.lm.fucamera.display;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One captured picture.
 */
public class CapturedFrame {
    private final Bitmap bitmap;
    private final CapturedFrameData frameData;

    /** The source pixels: format 0 = NV21 bytes, 1 = RGBA (4 bytes a pixel). */
    public static class CapturedFrameData {
        public Buffer data;
        public String extraData;
        public int format;
        public int width;
        public int height;
        public int rotation;
    }

    public CapturedFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        frameData = new CapturedFrameData();
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        frameData.data = pixels;
        frameData.format = 1;
        frameData.width = bitmap.getWidth();
        frameData.height = bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** How many frames the capture holds (one picture = 1). */
    public int getFrameCount() {
        return 1;
    }

    public CapturedFrameData getFrameData() {
        return frameData;
    }
}
