package com.lemon.faceu.plugin.camera.controller;

import android.graphics.Point;

import com.lm.fucamera.config.CameraParameters;
import com.lm.fucamera.display.CameraPostProcessor;
import com.lm.fucamera.display.FuCameraView;
import com.lm.fucamera.display.PictureCapture;

/**
 * The camera fragments' one entry to the camera device: preview, focus, capture and its settings.
 */
public class FuCameraController {
    public static final FuCameraController controller = new FuCameraController();

    private final CameraParameters captureParameters = new CameraParameters();

    public boolean startPreview(FuCameraView view) {
        view.getFuCameraCore().restartPreview();
        return view.getFuCameraCore().isPreviewing();
    }

    public void resumePreview(FuCameraView view) {
        view.getFuCameraCore().restartPreview();
    }

    /** Focuses at a point of the preview of the given size. */
    public void focusAt(FuCameraView view, Point point, int previewWidth, int previewHeight) {
        view.getFuCameraCore().focusAt(point, previewWidth, previewHeight);
    }

    /** The capture settings; HqTakePictureHelper raises the picture size through them. */
    public CameraParameters getCaptureSize(FuCameraView view) {
        return captureParameters;
    }

    /** A high-quality picture needs the camera open and previewing. */
    public boolean isHqSupported(FuCameraView view) {
        return view.getFuCameraCore().isPreviewing();
    }

    /** The front flash (the screen lit up) serves the front camera only. */
    public boolean isFrontFlashSupported(FuCameraView view) {
        return view.getFuCameraCore().getCameraDevice().getCameraFacing() == 1;
    }

    /**
     * Takes a picture of the preview through the processor and hands it to the callback on a
     * camera thread.
     */
    public void takePicture(FuCameraView view, boolean useHq, boolean front, boolean keepOrigin, boolean flash,
                            CameraPostProcessor processor, PictureCapture.PictureCaptureCallback callback) {
        view.getFuCameraCore().capture(processor, callback);
    }

    /** Runs the task where camera work runs (the stand-in device: at once). */
    public void runOnCamera(FuCameraView view, Runnable task) {
        task.run();
    }

    public void release() {
    }
}
