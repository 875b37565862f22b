// Stand-in for the face and body detector (com.lm.fucv): holds the switches the app sets; no
// detection runs here.
package com.lm.fucv;

import android.graphics.PointF;

import com.lm.camerabase.detect.FaceDetectManager;
import com.lm.camerabase.detect.FaceFrame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the face and body detector.
 */
public class FuCvDetector {
    private static final FuCvDetector INSTANCE = new FuCvDetector();

    private volatile boolean skeletonForceDetect;
    private final List<FaceDetectManager.FaceFrameCallback> faceCallbacks = new CopyOnWriteArrayList<>();

    public static FuCvDetector getInstance() {
        return INSTANCE;
    }

    /** Whether body skeleton detection runs even when no body effect asks for it. */
    public void setSkeletonForceDetect(boolean force) {
        skeletonForceDetect = force;
    }

    public boolean isSkeletonForceDetect() {
        return skeletonForceDetect;
    }

    /** Face centres in a preview of the given size; the plain test image has none. */
    public PointF[] getFacePoints(int width, int height) {
        return new PointF[0];
    }

    public boolean hasFace() {
        return false;
    }

    public void addFaceCallback(FaceDetectManager.FaceFrameCallback callback) {
        faceCallbacks.add(callback);
    }

    public void removeFaceCallback(FaceDetectManager.FaceFrameCallback callback) {
        faceCallbacks.remove(callback);
    }
}
