package com.drarerix.maker.common.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the share cards: watermark, rotate, crop and save.
 */
public class BitmapUtil {

    /** Writes the bitmap to the file in the given format; returns whether it was written. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the bitmap as a JPEG to the path. */
    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG);
    }

    /** Returns the bitmap turned clockwise by the given degrees (the same bitmap for 0). */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the watermark into the corner of a copy of src that becomes the bottom right once the
     * picture is turned to the phone direction (0 to 3 quarter turns), turned the other way so it
     * reads upright then.
     */
    public static Bitmap addWaterMark(Bitmap src, Bitmap watermark, int direction) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int degree = (direction * 90) % 360;
        Bitmap mark = rotaingImageView(360 - degree, watermark);
        int w = result.getWidth();
        int h = result.getHeight();
        float x;
        float y;
        if (degree == 90) {
            x = w - mark.getWidth();
            y = 0;
        } else if (degree == 180) {
            x = 0;
            y = 0;
        } else if (degree == 270) {
            x = 0;
            y = h - mark.getHeight();
        } else {
            x = w - mark.getWidth();
            y = h - mark.getHeight();
        }
        canvas.drawBitmap(mark, x, y, null);
        return result;
    }

    /** Cuts width x height from the centre of the bitmap, recycling the source if asked. */
    public static Bitmap cropBitmap(Bitmap bitmap, boolean recycle, int width, int height) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
