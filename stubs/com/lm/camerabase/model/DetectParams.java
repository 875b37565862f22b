// Stand-in for the camera base SDK (com.lm.camerabase, not served): what face detection looks for.
package com.lm.camerabase.model;

/**
 * Parameters of face detection.
 */
public class DetectParams {
}
