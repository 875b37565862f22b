// Stand-in for the camera base SDK (com.lm.camerabase, not served): the error sink the app gives it.
package com.lm.camerabase.utils;

/**
 * Told of every camera error.
 */
public interface CameraErrorHandler {
    void onError(Throwable throwable);
}
