package com.lemon.faceu.compatibility;

import android.graphics.Point;

import org.json.JSONObject;

import java.util.Map;

/**
 * The device configuration the compatibility server gave, as the camera and media code read it.
 */
public class SvrDeviceInfo {
    public static final CameraInfo cameraInfo = new CameraInfo();
    public static final RecordConfig recordConfig = new RecordConfig();
    public static final SvrDeviceInfo INSTANCE = new SvrDeviceInfo();
    public static final DeviceConfig deviceConfig = new DeviceConfig();
    public static final DeviceInfo deviceInfo = new DeviceInfo();
    public static final RecorderInfo recorderInfo = new RecorderInfo();
    /** Whether this device sharpens pictures, and how strongly. */
    public boolean sharpenSupported;
    public int sharpenLevel;

    /** Whether the camera follows the orientation sensor (to flip views held upside down). */
    public boolean isOrientationSensorEnabled() {
        return true;
    }

    /** What the device has and how fast it is. */
    public static class DeviceInfo {
        public int cameraCount = 2;
        public int cpuLevel;
        public int gpuLevel;
        public boolean frontLightSupported = true;
        /** Margins ("WxH" -> x, y) an HD capture of that size is cropped by; none configured. */
        public Map<String, Point> getCropMargins() {
            return null;
        }
    }

    /** Which video recorder this device uses. */
    public static class RecorderInfo {
        /** Set once the hardware encoder failed, so later recordings use ffmpeg. */
        public boolean forceFfmpeg;
    }

    /** Capture settings for this device. */
    public static class DeviceConfig {
        /** JPEG quality of an HD capture. */
        public int hqCaptureQuality = 95;
    }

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
        /** Extra encoder options handed to the ffmpeg recorder; null for its defaults. */
        public String ffmpegRecordParam;
    }
}
