// Stand-in for the camera base SDK (com.lm.camerabase, not served): the facing and sensor angle of
// the camera in use, as the stand-in camera device sets them.
package com.lm.camerabase.utils;

/**
 * Facing and sensor orientation of the open camera.
 */
public class CameraInfoUtils {
    private static boolean frontCamera = true;
    private static int sensorOrientation = 270;

    public static boolean isFrontCamera() {
        return frontCamera;
    }

    public static int getSensorOrientation() {
        return sensorOrientation;
    }

    /** Set by the stand-in camera device when a camera opens. */
    public static void setCamera(boolean front) {
        frontCamera = front;
        sensorOrientation = front ? 270 : 90;
    }
}
