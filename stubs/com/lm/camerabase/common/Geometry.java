// Stand-in for the camera base SDK (com.lm.camerabase, not served): plain geometry values.
package com.lm.camerabase.common;

/**
 * Geometry values of the camera base.
 */
public class Geometry {

    /** A width and height in pixels. */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
