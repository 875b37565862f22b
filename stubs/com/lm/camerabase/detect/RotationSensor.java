// Stand-in for the camera base SDK (com.lm.camerabase, not served): the phone's rotation.
package com.lm.camerabase.detect;

/**
 * Tells the angle the phone is held at.
 */
public class RotationSensor {

    /** Told the phone's rotation angle in degrees, -1 when it cannot be told. */
    public interface RotationCallback {
        void onAngleChanged(int rotationAngle);
    }
}
