// Stand-in for the camera SDK (com.lm.fucamera, not served): facts about the open camera.
package com.lm.fucamera.camera;

/**
 * The open camera's sensor orientation (degrees) and facing.
 */
public class CameraInfo {
    public int orientation;
    public boolean front;
}
