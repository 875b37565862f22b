package com.drarerix.maker.core.camera;

/**
 * The camera's defaults: the grid it opens with.
 */
public enum CameraDefaults {
    DEFAULT_GRID;

    /** The grid mode the camera opens with: the ratio the AB test chose and stored under key 159. */
    public int getCameraRatio() {
        return CameraRatioAbTest.Companion.chooseAndReportRatio();
    }
}
