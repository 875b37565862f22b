package com.lm.components.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Device facts (screen size and shape, ids, version, cores) and the immersive navigation mode.
 */
public class DeviceUtils {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the whole display, system bars included.
     */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) ContextUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Whether the display is taller than the usable screen, the difference being a navigation bar.
     */
    public static boolean hasNavBar() {
        return getRealScreenHeight() > getScreenHeight();
    }

    /**
     * A screen of 18:9 or longer.
     */
    public static boolean isFullScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= 1.97f;
    }

    public static boolean isFullScreenDevice() {
        return isFullScreen();
    }

    /**
     * A screen shorter than 640 dp.
     */
    public static boolean isSmallScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels / metrics.density < 640;
    }

    public static boolean isTablet() {
        return ScreenUtils.isTablet();
    }

    public static boolean hasNotch() {
        return ScreenUtils.hasNotch(ContextUtils.getContext());
    }

    /**
     * Whether the application context has been set, so the device facts can be read.
     */
    public static boolean isReady() {
        return ContextUtils.getContext() != null;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The device model name.
     */
    public static String getName() {
        return Build.MODEL;
    }

    /**
     * The Android id of the device.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(ContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app's own version code, 0 when unknown.
     */
    public static int getVersionCode() {
        Context context = ContextUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Hides the navigation bar until the user swipes it in.
     */
    public static void hideNavigation(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Hides the navigation bar again when the window regains focus.
     */
    public static void updateNavigation(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            hideNavigation(activity);
        }
    }

    public static void setImmersive(Activity activity) {
        hideNavigation(activity);
    }

    public static void updateImmersive(Activity activity, boolean hasFocus) {
        updateNavigation(activity, hasFocus);
    }
}
