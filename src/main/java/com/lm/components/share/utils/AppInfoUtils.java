package com.lm.components.share.utils;

import android.content.Context;

/**
 * Facts about the running app that the share SDKs ask for.
 */
public class AppInfoUtils {

    /**
     * The app's label from its manifest.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
