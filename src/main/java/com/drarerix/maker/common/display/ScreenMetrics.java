package com.drarerix.maker.common.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.DisplayMetrics;

/**
 * Screen sizes, dp conversion and the camera preview's top offset, read from the display.
 */
public class ScreenMetrics {

    /** Screen width in dp, set by DisplayInitializer at start-up. */
    public static int screenWidthDp;

    /** Screen height in dp, set by DisplayInitializer at start-up. */
    public static int screenHeightDp;

    /** Display density (pixels per dp), set by DisplayInitializer at start-up. */
    public static float density;

    /** Top offset of the camera preview in pixels, published by the camera for the editors. */
    private static int previewTop;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The preview spans the screen width. */
    public static int getPreviewWidth() {
        return getScreenWidth();
    }

    /** The preview can reach the full screen height. */
    public static int getPreviewHeight() {
        return getScreenHeight();
    }

    /** The longer screen side, the largest size a decoded frame needs. */
    public static int getMaxSize() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setPreviewTop(int top) {
        previewTop = top;
    }

    /** Height of the bar above the preview: the preview's top offset. */
    public static int getTopBarHeight() {
        return previewTop;
    }

    public static int getTopMargin() {
        return previewTop;
    }

    public static int getContentTopMargin() {
        return previewTop;
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    /** Phone direction (0 to 3, quarter turns) to degrees. */
    public static int getDirectionDegree(int direction) {
        return (direction * 90) % 360;
    }

    /** Mixes two ARGB colors; progress 0 gives from, 1 gives to. */
    public static int blendColor(int from, int to, float progress) {
        int a = mix(from >>> 24, to >>> 24, progress);
        int r = mix((from >> 16) & 0xff, (to >> 16) & 0xff, progress);
        int g = mix((from >> 8) & 0xff, (to >> 8) & 0xff, progress);
        int b = mix(from & 0xff, to & 0xff, progress);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float progress) {
        return (int) (from + (to - from) * progress);
    }

    public static void vibrate(Activity activity, long[] pattern) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1);
        }
    }

    public static void vibrate(Activity activity, long millis) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }
}
