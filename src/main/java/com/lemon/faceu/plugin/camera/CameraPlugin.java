package com.lemon.faceu.plugin.camera;

import com.lemon.faceu.plugin.camera.config.CameraConfig;

/**
 * The camera plugin, switched on lazily the first time the camera needs it (before the gallery
 * hands a picked item to the editors).
 */
public final class CameraPlugin {
    private static final CameraPlugin INSTANCE = new CameraPlugin();

    private CameraPlugin() {
    }

    public static CameraPlugin getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return CameraConfig.isEnabled();
    }

    /** Switches the plugin on; isInitialized is true from then on. */
    public void init() {
        CameraConfig.setEnabled(true);
    }
}
