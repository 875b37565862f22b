// Stand-in for the camera base SDK (com.lm.camerabase, not served): keeps the compatibility
// parameters the app resolves for this device; no camera reads them here.
package com.lm.camerabase.utils;

import java.util.Map;

/**
 * The camera compatibility parameters in force.
 */
public class CameraCompat {
    public static Map<String, String> deviceParams;
    public static Map<String, String> cameraParams;
    public static Map<String, String> previewParams;
    public static Map<String, String> pictureParams;
    public static Map<String, String> serverParams;
    public static int serverMode;

    public static void setDeviceParams(Map<String, String> params) {
        deviceParams = params;
    }

    public static void setCameraParams(Map<String, String> params) {
        cameraParams = params;
    }

    public static void setPreviewParams(Map<String, String> params) {
        previewParams = params;
    }

    public static void setPictureParams(Map<String, String> params) {
        pictureParams = params;
    }

    public static void setServerParams(Map<String, String> params) {
        serverParams = params;
    }

    public static void setServerMode(int mode) {
        serverMode = mode;
    }
}
