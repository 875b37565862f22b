package com.lm.components.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Navigation bar checks for Huawei devices, whose bar the user can hide.
 */
public class NavigationBarUtils {

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether the system provides a navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /**
     * Whether the bar is shown now: Huawei stores 1 in "navigationbar_is_min" when it is hidden.
     */
    public static boolean isNavigationBarShown(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
    }

    public static boolean isNavigationBarShowing(Context context) {
        return isNavigationBarShown(context);
    }
}
