package com.lemon.faceu.plugin.camera.misc;

/**
 * Output size the camera is opened with for the 3:4 and square ratios; full screen has none
 * (the camera base keeps its default).
 */
public final class CameraConfig {
    /** 3:4 in high definition. */
    public static final CameraConfig HD_WideScreen = new CameraConfig(1080, 1440);
    /** 3:4 in normal definition. */
    public static final CameraConfig WideScreen = new CameraConfig(720, 960);

    public final int width;
    public final int height;

    private CameraConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
