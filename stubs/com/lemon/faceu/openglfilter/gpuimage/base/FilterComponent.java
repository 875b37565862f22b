// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): a part of a filter
// group that follows the group's life cycle.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lm.camerabase.model.CameraFrame;

/**
 * A part of a filter group: it is told the group's life cycle, output size, phone direction, face
 * detection result and scene.
 */
public interface FilterComponent {
    void init();

    boolean isInitialized();

    void onOutputSizeChanged(int width, int height);

    void onPhoneDirection(int direction);

    void setCvResult(CameraFrame cvResult, int width, int height);

    void onSceneUpdated(String scene);

    void pause();

    void resume();

    /** Releases what the filter holds outside GL. */
    void releaseNoGLESRes();

    void destroy();
}
