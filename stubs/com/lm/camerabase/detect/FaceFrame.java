// Stand-in for the camera base SDK (com.lm.camerabase, not served): the faces found in one frame
// (the stand-in detector finds none in its plain test image).
package com.lm.camerabase.detect;

import android.graphics.Rect;

/**
 * Faces found in a frame of the given size; faceRect is the first face.
 */
public class FaceFrame {
    public int faceCount;
    public Rect faceRect = new Rect();
    public int width;
    public int height;
}
