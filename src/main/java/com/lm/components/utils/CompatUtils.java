package com.lm.components.utils;

/**
 * Camera compatibility mode switch.
 */
public class CompatUtils {

    /**
     * The compatibility mode is off: the camera runs in its normal mode on every device here.
     */
    public static boolean isCompatModeEnabled() {
        return false;
    }
}
