package com.lm.components.utils;

import android.os.Build;

/**
 * Operating system description for request headers.
 */
public class SystemInfoUtils {

    /**
     * For example "Android 15 (API 35)".
     */
    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
