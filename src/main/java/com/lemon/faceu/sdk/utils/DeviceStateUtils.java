package com.lemon.faceu.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

/**
 * What the device can do and is doing: GL ES 3 read-back, high-definition capture, screen state.
 */
public class DeviceStateUtils {

    /** Whether the GPU offers OpenGL ES 3, which filtered frame read-back needs. */
    public static boolean isSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    /** Whether the device has a back camera to take full-resolution pictures with. */
    public static boolean supportsHdCapture(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /** Whether the screen is on. */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
