package com.lemon.faceu.sdk.utils;

/**
 * Switches the SDK modules read, set at start-up from the stored configuration.
 */
public final class SdkConstants {
    /** Feature switch of the installed-app tracker: 1 on, 0 off. */
    public static int featureSwitch = 1;

    private SdkConstants() {
    }
}
