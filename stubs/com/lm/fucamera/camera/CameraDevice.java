// Stand-in for the camera SDK (com.lm.fucamera, not served): the open camera of the stand-in core.
package com.lm.fucamera.camera;

/**
 * The open camera.
 */
public class CameraDevice {
    private final CameraInfo cameraInfo = new CameraInfo();

    public CameraDevice(boolean front) {
        cameraInfo.front = front;
        cameraInfo.orientation = front ? 270 : 90;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
