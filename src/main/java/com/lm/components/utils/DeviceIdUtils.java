package com.lm.components.utils;

/**
 * The device id sent with feedback.
 */
public class DeviceIdUtils {

    public static String getUuid() {
        return DeviceUtils.getDeviceId();
    }
}
