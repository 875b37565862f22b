package com.drarerix.maker.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.drarerix.maker.common.R;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.display.ScreenMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads, scales, rotates and watermarks bitmaps, and writes them to JPEG or PNG files.
 */
public class BitmapFileSaver {

    private static final int QUALITY = 100;

    // Writing files.

    /** Compresses bitmap into file (parent folders are made); false for a null bitmap or an error. */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, QUALITY, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves as PNG. */
    public static boolean save(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format);
    }

    public static boolean saveBitmap(Bitmap.CompressFormat format, Bitmap bitmap, File file) {
        return save(bitmap, file, format);
    }

    /** Saves as PNG. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /** Saves as JPEG in the app's cache folder and returns the path, or "" on failure. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(AppConfig.getInstance().getContext().getCacheDir(),
                CacheFileUtils.generateFileName() + ".jpg");
        return save(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getAbsolutePath() : "";
    }

    /**
     * Compresses with falling quality (steps of 10, not below minQuality) until the bytes fit
     * maxBytes, and returns the last bytes made.
     */
    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int maxBytes, int minQuality) {
        int quality = QUALITY;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        while (out.size() > maxBytes && quality - 10 >= minQuality) {
            quality -= 10;
            out.reset();
            bitmap.compress(format, quality, out);
        }
        return out.toByteArray();
    }

    // Reading files.

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes path; null when it cannot be decoded or memory runs out. */
    public static Bitmap decodeFileSafely(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The picture's size only (outWidth, outHeight), without decoding it. */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Decodes path so that its longer side is at most maxSize, keeping the aspect ratio. */
    public static Bitmap loadScaledBitmap(String path, int maxSize, boolean filter) {
        BitmapFactory.Options options = getBitmapOptions(path);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), filter);
    }

    /** The EXIF rotation of a JPEG in degrees (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Decodes path and turns it by degree clockwise. */
    public static Bitmap readRotatedBitmap(int degree, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : rotate(bitmap, degree);
    }

    /** An angle rounded to the nearest quarter turn, in 0..270. */
    public static int getRotateDegree(int angle) {
        int normalized = ((angle % 360) + 360) % 360;
        return (Math.round(normalized / 90f) * 90) % 360;
    }

    // Scaling.

    /** Scales to width x height; recycleSource frees the source when a new bitmap was made. */
    public static Bitmap scaleBitmap(Bitmap bitmap, boolean filter, boolean recycleSource, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, double height) {
        return Bitmap.createScaledBitmap(bitmap, width, (int) height, true);
    }

    // Watermarks.

    /**
     * Draws watermark where the picture editor shows it on the picture for the phone's direction
     * (quarter turns, 1 upright; see BaseDecorateFragment's watermark placement), at the size it
     * shows it there: the picture spans the screen's width.
     */
    public static Bitmap drawWatermark(Bitmap bitmap, Bitmap watermark, int direction) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float scale = result.getWidth() / (float) ScreenMetrics.getScreenWidth();
        canvas.scale(scale, scale);
        float width = ScreenMetrics.getScreenWidth();
        float height = result.getHeight() / scale;
        float margin = AppConfig.getInstance().getContext().getResources()
                .getDimension(R.dimen.decorate_fake_water_mark_bottom_margin);
        float left = 0;
        float top = 0;
        int rotation = 0;
        switch (direction) {
            case 0:
                left = margin;
                rotation = -270;
                break;
            case 1:
                top = height - watermark.getHeight() - margin;
                break;
            case 2:
                left = width - margin - watermark.getWidth();
                top = height - watermark.getHeight() - margin;
                rotation = -90;
                break;
            case 3:
                left = width - watermark.getWidth();
                top = margin;
                rotation = -180;
                break;
            default:
                break;
        }
        // The editor turns the mark about its centre.
        canvas.rotate(rotation, left + watermark.getWidth() / 2f, top + watermark.getHeight() / 2f);
        canvas.drawBitmap(watermark, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static Bitmap addWatermark(Bitmap bitmap, Bitmap watermark, int faceCount) {
        return overlay(bitmap.copy(Bitmap.Config.ARGB_8888, true), watermark, 255);
    }

    /** The shared picture's mark, placed for the phone's direction as drawWatermark places the saved one. */
    public static Bitmap mergeWatermark(Bitmap bitmap, Bitmap watermark, int direction) {
        return drawWatermark(bitmap, watermark, direction);
    }

    /** Draws watermark in the bottom-right corner of mask with the given alpha (0 to 255). */
    public static Bitmap overlay(Bitmap mask, Bitmap watermark, int alpha) {
        Bitmap result = mask.isMutable() ? mask : mask.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        drawCornerMark(new Canvas(result), result.getWidth(), result.getHeight(), watermark, paint);
        return result;
    }

    /** The mark takes a quarter of the width, with a margin of 3% of the width. */
    private static void drawCornerMark(Canvas canvas, int width, int height, Bitmap watermark, Paint paint) {
        int margin = Math.round(width * 0.03f);
        int markWidth = width / 4;
        if (watermark == null) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(2f, 1f, 1f, 0x80000000);
            if (paint != null) {
                textPaint.setAlpha(paint.getAlpha());
            }
            String text = appName();
            textPaint.setTextSize(markWidth / (float) Math.max(text.length(), 1) * 1.6f);
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, width - margin - textWidth, height - margin - textPaint.descent(), textPaint);
            return;
        }
        int markHeight = Math.round(markWidth * watermark.getHeight() / (float) watermark.getWidth());
        Rect dst = new Rect(width - margin - markWidth, height - margin - markHeight,
                width - margin, height - margin);
        canvas.drawBitmap(watermark, null, dst, paint != null ? paint : new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private static String appName() {
        Context context = AppConfig.getInstance().getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
