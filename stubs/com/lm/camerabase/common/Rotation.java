// Stand-in for the camera base SDK (com.lm.camerabase, not served): the rotation of a frame.
package com.lm.camerabase.common;

/**
 * Rotation of a camera frame, clockwise.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
