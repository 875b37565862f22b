package com.drarerix.maker.core.camera;

import com.drarerix.maker.common.database.PreferenceStore;

/**
 * The camera's defaults: the grid it opens with.
 */
public enum CameraDefaults {
    DEFAULT_GRID;

    /**
     * The grid mode the camera opens with: that of the ratio the user chose last (key 25: 0 full,
     * 1 3:4, 2 square, the ratios of grid modes 1, 2 and 3), else the one the AB test chose and
     * stored under key 159.
     */
    public int getCameraRatio() {
        int chosenRatio = PreferenceStore.getInstance().getInt(25, -1);
        if (chosenRatio >= 0) {
            return chosenRatio + 1;
        }
        return CameraRatioAbTest.Companion.chooseAndReportRatio();
    }
}
