// Stand-in for the camera base SDK (com.lm.camerabase, not served): a frame with its face
// detection result.
package com.lm.camerabase.model;

/**
 * A frame's size, the size detection ran at, and the faces found.
 */
public class CameraFrame {
    public int width;
    public int height;
    public int detectWidth;
    public int detectHeight;
    public int faceCount;
}
