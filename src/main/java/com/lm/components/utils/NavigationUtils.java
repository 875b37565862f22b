package com.lm.components.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Gesture navigation checks.
 */
public class NavigationUtils {

    /**
     * Gesture navigation exists from Android 10.
     */
    public static boolean isGestureNavSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Whether the system navigation mode is gestures (mode 2).
     */
    public static boolean isGestureNavEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }
}
