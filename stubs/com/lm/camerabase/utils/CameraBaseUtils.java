// Stand-in for the camera base library (com.lm.camerabase, not served): device quirks of the
// camera and encoder.
package com.lm.camerabase.utils;

/**
 * Device quirks the recorders follow.
 */
public class CameraBaseUtils {
    /** Whether the device's encoder takes only sizes that are multiples of 16; no in the stand-in. */
    public static boolean alignSizeTo16 = false;
}
