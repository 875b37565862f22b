package com.lemon.faceu.plugin.camera.grid;

/**
 * A camera page that takes part in grid capture, registered with GridCameraManager while it lives.
 */
public class GridCamera {
}
