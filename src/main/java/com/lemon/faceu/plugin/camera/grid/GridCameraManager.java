package com.lemon.faceu.plugin.camera.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the grid cameras of the open camera pages.
 */
public class GridCameraManager {
    private static final GridCameraManager INSTANCE = new GridCameraManager();

    private final List<GridCamera> cameras = new ArrayList<>();

    public static GridCameraManager getInstance() {
        return INSTANCE;
    }

    /** Registers and returns a grid camera for a new camera page. */
    public GridCamera getGridCamera() {
        GridCamera camera = new GridCamera();
        cameras.add(camera);
        return camera;
    }

    public void unregister(GridCamera camera) {
        cameras.remove(camera);
    }
}
