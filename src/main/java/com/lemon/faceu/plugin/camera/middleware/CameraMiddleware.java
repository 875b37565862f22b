package com.lemon.faceu.plugin.camera.middleware;

/**
 * What the camera screen asks of the effect middleware: the preview size the effects draw at,
 * whether the applied effects beautify faces or bodies, and whether an effect's guide is showing.
 */
public class CameraMiddleware {
    private static volatile int previewWidth = 720;
    private static volatile int previewHeight = 1280;
    private static volatile boolean guideShowing;

    /** The camera tells the size of its preview (720x1280 until it does). */
    public static void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public static int getPreviewWidth() {
        return previewWidth;
    }

    public static int getPreviewHeight() {
        return previewHeight;
    }

    /** Whether an applied effect works on faces. */
    public static boolean isFaceBeautyOn() {
        return EffectStatusCenter.isFaceDetected();
    }

    /** Whether an applied effect works on bodies. */
    public static boolean isBodyBeautyOn() {
        return EffectStatusCenter.isBodyDetected();
    }

    /** Whether an effect's play guide shows over the preview. */
    public static boolean isGuideShowing() {
        return guideShowing;
    }

    /** The effect's play guide opened or closed. */
    public static void setGuideShowing(boolean showing) {
        guideShowing = showing;
    }
}
