package com.lm.camerabase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the native libjpeg-turbo helpers of the camera SDK, done with android.graphics.
 */
public final class TJpegUtils {

    private TJpegUtils() {
    }

    /** Decodes the JPEG, rotates it and scales it to width x height, writing RGBA bytes into out. */
    public static void decodeToAbgr(byte[] jpeg, byte[] out, int rotation, int width, int height) {
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        Bitmap scaled = Bitmap.createScaledBitmap(rotated, width, height, true);
        scaled.copyPixelsToBuffer(ByteBuffer.wrap(out));
    }

    /** Writes the bitmap as a JPEG file; 0 on success, -1 on failure. */
    public static int compress(Bitmap bitmap, int quality, String filePath) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }
}
