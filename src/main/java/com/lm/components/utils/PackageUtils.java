/*
 * Forwards the installed-package check to AppUtils, adding no logic of its own.
 */
package com.lm.components.utils;

import android.content.Context;

/**
 * Package queries.
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }
}
