package com.lemon.faceu.plugin.camera.config;

/**
 * Whether the camera plugin is switched on.
 */
public final class CameraConfig {
    private static boolean enabled;

    private CameraConfig() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
