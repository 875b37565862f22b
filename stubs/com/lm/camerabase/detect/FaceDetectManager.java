// Stand-in for the camera base SDK (com.lm.camerabase, not served): the face detection callback.
package com.lm.camerabase.detect;

/**
 * Face detection.
 */
public class FaceDetectManager {

    /** Told the faces of each detected frame. */
    public interface FaceFrameCallback {
        void onFrame(FaceFrame frame);
    }
}
