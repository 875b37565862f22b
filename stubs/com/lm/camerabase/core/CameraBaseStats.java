// Stand-in for the camera base SDK (com.lm.camerabase, not served): the device configuration the
// app hands the camera.
package com.lm.camerabase.core;

import com.lm.camerabase.common.provider.BooleanProvider;
import com.lm.camerabase.common.provider.StringProvider;

import org.json.JSONObject;

/**
 * Device configuration the camera reads.
 */
public class CameraBaseStats {
    public static int cpuLevel;
    public static int gpuLevel;
    public static JSONObject cameraConfig;
    public static JSONObject previewConfig;
    public static JSONObject pictureConfig;
    public static JSONObject recordConfig;
    public static BooleanProvider enableMtkZsdConfig;
    public static StringProvider unsupportedZsdMtkPlatforms;
}
