// Stand-in for the face detector library (com.lm.fucv, not served): moves detection parameters and
// results between the detector and frames.
package com.lm.fucv;

import com.lm.camerabase.model.CameraFrame;
import com.lm.camerabase.model.DetectParams;
import com.lm.cvlib.CvlibManager;
import com.lm.cvlib.common.TTDetectResult;

/**
 * Detection parameters and results.
 */
public class FaceParamsUtils {

    /** Gives the detector new parameters; true when it took them (it is not destroyed). */
    public static boolean updateDetectParams(DetectParams current, DetectParams params, CvlibManager detector) {
        return params != null && params != current && detector != null && !detector.isDestroyed();
    }

    /** Copies the detection result into the frame. */
    public static void fillDetectResult(CameraFrame frame, TTDetectResult result, DetectParams params) {
        frame.faceCount = result.faceCount;
    }
}
