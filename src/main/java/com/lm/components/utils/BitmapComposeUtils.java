package com.lm.components.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Draws the mask pictures that the video combiner lays over its output.
 */
public class BitmapComposeUtils {

    /**
     * A transparent picture of the given size with lines of the given colour between the cells
     * of an hCount by vCount grid.
     */
    public static Bitmap createGridMask(int hCount, int vCount, int width, int height, int lineColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(Math.max(1, Math.min(width, height) / 200f));
        for (int i = 1; i < hCount; i++) {
            float x = (float) width * i / hCount;
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (int i = 1; i < vCount; i++) {
            float y = (float) height * i / vCount;
            canvas.drawLine(0, y, width, y, paint);
        }
        return bitmap;
    }

    /**
     * A picture filled with {@code color}, with a rectangle of {@code rectColor} at rectX, rectY
     * of rectWidth by rectHeight when that is not empty. A height of 0 makes it square.
     */
    public static Bitmap createMaskBitmap(int width, int height, int color, int rectColor,
                                          int rectWidth, int rectHeight, int rectX, int rectY) {
        Bitmap bitmap = Bitmap.createBitmap(width, height > 0 ? height : width, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (rectWidth > 0 && rectHeight > 0) {
            Paint paint = new Paint();
            paint.setColor(rectColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            new Canvas(bitmap).drawRect(rectX, rectY, rectX + rectWidth, rectY + rectHeight, paint);
        }
        return bitmap;
    }
}
