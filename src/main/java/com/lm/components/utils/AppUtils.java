package com.lm.components.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Questions about other installed apps: installed or not, their version, launching them.
 */
public class AppUtils {

    /**
     * Package of the publisher app that receives "save and send".
     */
    private static final String PUBLISHER_PACKAGE = "com.ss.android.ugc.aweme";

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isPublisherInstalled(Context context) {
        return isAppInstalled(context, PUBLISHER_PACKAGE);
    }

    /**
     * Version code of the installed package, -1 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(ContextUtils.getContext(), packageName);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Starts the package's launcher activity; false when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
