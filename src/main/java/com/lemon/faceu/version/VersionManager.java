package com.lemon.faceu.version;

import android.os.Build;

/**
 * What this edition of the app may ask for.
 */
public final class VersionManager {
    public static final VersionManager INSTANCE = new VersionManager();

    private VersionManager() {
    }

    /**
     * Whether the camera asks for the phone-state permission: only below Android 10, where it
     * still gives the device id the reports carry.
     */
    public boolean isPhoneStateEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
