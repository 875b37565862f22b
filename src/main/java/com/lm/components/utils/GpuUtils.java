package com.lm.components.utils;

import android.opengl.GLES20;

/**
 * The GPU renderer name, as the current GL context reports it.
 */
public class GpuUtils {

    /**
     * The GL renderer string, or an empty string when no GL context is current.
     */
    public static String getRenderer() {
        try {
            String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            return renderer == null ? "" : renderer;
        } catch (Throwable e) {
            return "";
        }
    }
}
