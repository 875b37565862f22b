// Stand-in for the face and body detector (com.lm.fucv): holds the switches the app sets and reports
// that face and body detection run while the camera is open; no detection runs here.
package com.lm.fucv;

import android.graphics.PointF;

import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectStatusCenter;
import com.lm.camerabase.detect.FaceDetectManager;
import com.lm.camerabase.detect.FaceFrame;

import java.util.Collections;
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

    /**
     * The camera opened: face detection (for the beauty) and body skeleton detection run on its
     * frames, which the detector reports as one enabled status with both detect flags.
     */
    public void onCameraOpened() {
        EffectStatusCenter.setStatusList(Collections.singletonList(new EffectStatus(0, 0, null, 0, false, "face|body")));
    }

    public void addFaceCallback(FaceDetectManager.FaceFrameCallback callback) {
        faceCallbacks.add(callback);
    }

    public void removeFaceCallback(FaceDetectManager.FaceFrameCallback callback) {
        faceCallbacks.remove(callback);
    }
}
