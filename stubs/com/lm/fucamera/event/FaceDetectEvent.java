// Stand-in for the camera SDK (com.lm.fucamera, not served): the faces found in a preview frame.
package com.lm.fucamera.event;

import android.graphics.Point;
import android.graphics.PointF;

import com.lm.camerabase.event.CameraEvent;

/**
 * Face centres found in the preview, in preview coordinates.
 */
public class FaceDetectEvent extends CameraEvent {
    public static final String ID = "FaceDetectEvent";

    public PointF[] facePoints;
    /** Size of the preview the points are in. */
    public Point previewSize = new Point();

    public FaceDetectEvent(PointF[] facePoints) {
        super(ID);
        this.facePoints = facePoints;
    }
}
