// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): shared GL values.
package com.lemon.faceu.openglfilter.common;

/**
 * Values the GL filters share.
 */
public class GlConstants {
    /** Vertex positions of a quad covering the whole viewport, as triangle-strip x,y pairs. */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
