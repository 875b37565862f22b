package com.lm.components.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen measures: status and navigation bar heights, width, notch and tablet checks.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context.getResources(), "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return systemDimension(context.getResources(), "navigation_bar_height");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Taken as a notch when the status bar is taller than the classic 24 dp.
     */
    public static boolean hasNotch(Context context) {
        Resources res = context.getResources();
        return getStatusBarHeight(context) > 24 * res.getDisplayMetrics().density + 0.5f;
    }

    /**
     * Large or extra-large screen layout.
     */
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static int systemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
