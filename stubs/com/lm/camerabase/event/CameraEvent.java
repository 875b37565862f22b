// Stand-in for the camera base SDK (com.lm.camerabase, not served): an event the camera sends.
package com.lm.camerabase.event;

/**
 * A camera event, told apart by its id.
 */
public class CameraEvent {
    public final String id;

    public CameraEvent(String id) {
        this.id = id;
    }
}
