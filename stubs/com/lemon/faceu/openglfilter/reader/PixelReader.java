// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): reads the pixels
// of a frame texture back for encoding. With no GL here, a "texture" is a bitmap the stand-in
// camera registered under its id (putTexture), and reading it gives its RGBA pixels.
package com.lemon.faceu.openglfilter.reader;

import android.graphics.Bitmap;
import android.opengl.EGLContext;

import com.lm.camerabase.common.Rotation;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Reads frame textures back as RGBA pixels and hands them to its callback.
 */
public abstract class PixelReader {

    /** GL_RGBA, the format of the pixels handed on. */
    public static final int GL_RGBA = 0x1908;

    private static final Map<Integer, Bitmap> TEXTURES = new ConcurrentHashMap<>();

    private Callback callback;
    private int width;
    private int height;

    /** Receives each frame's pixels. */
    public interface Callback {
        void onPixelsRead(long timestampNs, ByteBuffer pixels, int height, int width, int glFormat, Rotation rotation);
    }

    /** Stand-in only: makes a bitmap readable under a texture id. */
    public static void putTexture(int textureId, Bitmap bitmap) {
        TEXTURES.put(textureId, bitmap);
    }

    public void init(EGLContext context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Reads the texture scaled to the reader's size; the returned semaphore is already released. */
    public Semaphore readFrame(int textureId, long timestampNs, boolean flipVertical) {
        Bitmap frame = TEXTURES.get(textureId);
        Callback target = callback;
        if (frame != null && target != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
            // getPixels gives ARGB colours whatever the bitmap's byte order in memory.
            int[] colors = new int[width * height];
            scaled.getPixels(colors, 0, width, 0, 0, width, height);
            ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
            for (int color : colors) {
                pixels.putInt(color << 8 | color >>> 24);
            }
            target.onPixelsRead(timestampNs, pixels, height, width, GL_RGBA, Rotation.NORMAL);
        }
        return new Semaphore(1);
    }

    public void finish() {
    }

    public void stopRecording() {
        callback = null;
    }
}
