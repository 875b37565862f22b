// Stand-in for the camera base SDK (com.lm.camerabase, not served): camera switches the app sets.
package com.lm.camerabase.config;

import com.lm.camerabase.common.provider.ValueProvider;

/**
 * Camera switches read by the camera base.
 */
public class CameraConfig {
    private static final CameraConfig INSTANCE = new CameraConfig();

    public ValueProvider<Boolean> enableRgbDecodeProvider;

    public static CameraConfig getInstance() {
        return INSTANCE;
    }
}
