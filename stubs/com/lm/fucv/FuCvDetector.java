// Stand-in for the face and body detector (com.lm.fucv): holds the switches the app sets; no
// detection runs here.
package com.lm.fucv;

/**
 * Stand-in for the face and body detector.
 */
public class FuCvDetector {
    private static final FuCvDetector INSTANCE = new FuCvDetector();

    private volatile boolean skeletonForceDetect;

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
}
