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

    /** The phone's direction in quarter turns (0-3, 1 upright); the stand-in phone is held upright. */
    public int getDirection() {
        return 1;
    }

    /** Tells the phone's rotation to the callback; the stand-in phone is held upright, so it tells 0 once. */
    public void setRotationCallback(com.lm.camerabase.detect.RotationSensor.RotationCallback callback) {
        if (callback != null) {
            callback.onAngleChanged(0);
        }
    }

    /** 1 for the front camera, 0 for the back one. */
    public int getCameraFacing() {
        return cameraInfo.front ? 1 : 0;
    }
}
