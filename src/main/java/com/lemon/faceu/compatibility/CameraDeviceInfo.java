package com.lemon.faceu.compatibility;

import java.util.Map;

/**
 * The camera parameters the compatibility server gives for this device model.
 */
public class CameraDeviceInfo {
    public Map<String, String> deviceParams;
    public Map<String, String> cameraParams;
    public Map<String, String> previewParams;
    public Map<String, String> pictureParams;
}
