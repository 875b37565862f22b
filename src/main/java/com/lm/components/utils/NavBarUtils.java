package com.lm.components.utils;

import android.content.Context;

/**
 * Whether the navigation bar can be checked on this device, and whether it is shown.
 */
public class NavBarUtils {

    public static boolean isSupported() {
        return NavigationBarUtils.isHuawei();
    }

    public static boolean isNavBarShown(Context context) {
        return NavigationBarUtils.hasNavigationBar(context) && NavigationBarUtils.isNavigationBarShown(context);
    }
}
