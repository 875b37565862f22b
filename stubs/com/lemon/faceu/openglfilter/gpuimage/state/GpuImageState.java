// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the renderer's
// global switch.
package com.lemon.faceu.openglfilter.gpuimage.state;

/**
 * Whether the GL renderer draws frames; the main screen turns it on when it resumes.
 */
public final class GpuImageState {
    public static volatile boolean renderEnabled;

    private GpuImageState() {
    }
}
