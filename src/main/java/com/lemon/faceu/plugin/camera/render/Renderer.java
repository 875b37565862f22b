package com.lemon.faceu.plugin.camera.render;

/**
 * Takes decoded frames to draw, with parameters such as "key_image_rotation_degree".
 */
public interface Renderer {
    void setParameter(String key, String value);

    /** Draws one frame: RGBA pixels of width x height, or a JPEG of len bytes. */
    void renderFrame(byte[] data, int len, int width, int height, boolean jpeg);
}
