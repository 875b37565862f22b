/*
 * Each conversion rounds to the nearest whole number by adding 0.5 before the int cast, which
 * truncates.
 */
package com.lm.components.utils;

import android.content.res.Resources;

/**
 * Converts between dp, sp and pixels with the system display density.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity also carries the user's font-size setting, so sp results change with it.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
