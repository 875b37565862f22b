package com.lemon.faceu.plugin.camera.grid;

/**
 * One grid mode of the camera: its mode id and the preview ratio it records in.
 */
public class GridConfig {
    private final int id;
    private final int cameraRatio;

    public GridConfig(int id, int cameraRatio) {
        this.id = id;
        this.cameraRatio = cameraRatio;
    }

    /** The grid mode: 0 small face, 1 9:16 (full), 2 3:4, 3 1:1, 4 round, 20 the grid link. */
    public int getId() {
        return id;
    }

    /** The preview ratio: 0 full screen, 1 3:4, 2 square. */
    public int getCameraRatio() {
        return cameraRatio;
    }
}
