// Stand-in for the camera base SDK (com.lm.camerabase, not served): keeps the phone angle the app
// reports, for the camera's rotation.
package com.lm.camerabase.utils;

/**
 * The last phone rotation angle (degrees).
 */
public class CameraAngleUtils {
    private static volatile int angle;

    public static void saveAngle(int degrees) {
        angle = degrees;
    }
}
