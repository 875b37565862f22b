package com.lm.components.utils;

/**
 * The open device id sent in network headers.
 */
public class UdidUtils {

    public static String getUdid() {
        return DeviceUtils.getDeviceId();
    }
}
