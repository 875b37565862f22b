// Stand-in for the camera base SDK (com.lm.camerabase, not served): receives camera events.
package com.lm.camerabase.event;

/**
 * Receives camera events; returns whether it handled the event.
 */
public interface CameraEventListener {
    boolean onCameraEvent(CameraEvent event);
}
