package com.lm.components.utils;

/**
 * The app's update version code.
 */
public class AppVersionUtils {

    /**
     * The version code the update check compares, which is the app's own version code.
     */
    public static int getUpdateVersionCode() {
        return DeviceUtils.getVersionCode();
    }
}
