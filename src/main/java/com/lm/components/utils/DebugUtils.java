package com.lm.components.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug switches: debug values set in the preferences, and whether the build is debuggable.
 */
public class DebugUtils {

    public static String getDebugValue(Context context, String key) {
        return PrefUtils.getString(context, key);
    }

    /**
     * True for a debuggable build.
     */
    public static boolean hasAssist(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
