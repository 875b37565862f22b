package com.lemon.faceu.compatibility;

import org.json.JSONObject;

/**
 * The device configuration the compatibility server gave, as the camera and media code read it.
 */
public class SvrDeviceInfo {
    public static final CameraInfo cameraInfo = new CameraInfo();
    public static final RecordConfig recordConfig = new RecordConfig();

    /**
     * The raw camera configuration groups.
     */
    public static class CameraInfo {
        public JSONObject cameraConfig = new JSONObject();
        public JSONObject previewConfig = new JSONObject();
        public JSONObject pictureConfig = new JSONObject();
        public JSONObject recordConfig = new JSONObject();
    }

    /**
     * How videos are recorded and composed on this device.
     */
    public static class RecordConfig {
        public boolean useFFmpegCompose;
    }
}
