// Stand-in for the camera SDK (com.lm.fucamera, not served): a camera core whose "sensor" is a
// plain test image (a solid colour of the output size). Captures return the part of it the preview
// shows (its shape, and the auto-crop) through the app's processors; while recording, the image is
// handed to the frame callback 30 times a second as a texture registered with PixelReader.putTexture.
package com.lm.fucamera.display;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;

import com.lemon.faceu.openglfilter.reader.PixelReader;
import com.lm.camerabase.detect.FaceFrame;
import com.lm.camerabase.utils.CameraInfoUtils;
import com.lm.fucamera.camera.CameraDevice;
import com.lm.fucamera.crop.AutoCropConfig;
import com.lm.fucamera.processor.FrameProcessor;
import com.lm.fucv.FuCvDetector;

/**
 * The camera core: preview size, capture, frames for recording, preview crop.
 */
public class FuCameraCore {
    /** Texture id under which the test frame is registered. */
    public static final int FRAME_TEXTURE_ID = 1;
    private static final int TEST_COLOR = Color.rgb(200, 160, 140);

    private final Point outputSize;
    private CameraDevice cameraDevice;
    private Bitmap testFrame;
    private AutoCropConfig autoCropConfig;
    private Point focusPoint;
    private int viewWidth;
    private int viewHeight;
    private volatile FrameCallback frameCallback;
    private volatile boolean previewing;

    /** Receives the frames while recording. */
    public interface FrameCallback {
        void onFrameAvailable(int textureId, long timestampNs);

        void onStop();
    }

    public FuCameraCore(int width, int height, boolean front) {
        outputSize = new Point(width, height);
        openCamera(front);
    }

    /** Opens the front or back camera (the test frame stays the same). */
    public void openCamera(boolean front) {
        cameraDevice = new CameraDevice(front);
        CameraInfoUtils.setCamera(front);
        FuCvDetector.getInstance().onCameraOpened();
        previewing = true;
    }

    public CameraDevice getCameraDevice() {
        return cameraDevice;
    }

    public Point getOutputSize() {
        return new Point(outputSize);
    }

    /** Sets the size of the frames (a new preview size drops the old test image). */
    public synchronized void setOutputSize(int width, int height) {
        if (outputSize.x != width || outputSize.y != height) {
            outputSize.set(width, height);
            testFrame = null;
        }
    }

    /** The size of the view the preview is shown in. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** The current preview frame. */
    public synchronized Bitmap getFrame() {
        if (testFrame == null) {
            testFrame = Bitmap.createBitmap(outputSize.x, outputSize.y, Bitmap.Config.ARGB_8888);
            testFrame.eraseColor(TEST_COLOR);
        }
        return testFrame;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void restartPreview() {
        previewing = true;
    }

    /** Focuses at a point of a preview of the given size; the test image keeps the point only. */
    public void focusAt(Point point, int previewWidth, int previewHeight) {
        focusPoint = new Point(point);
    }

    /** The point the camera last focused at, or null. */
    public Point getFocusPoint() {
        return focusPoint;
    }

    public void applyAutoCrop(AutoCropConfig config) {
        autoCropConfig = config;
        if (config.listener != null) {
            config.listener.onCropFinished();
        }
    }

    public AutoCropConfig getAutoCropConfig() {
        return autoCropConfig;
    }

    /** Captures the current frame on a worker thread and hands it to the callback there. */
    public void capture(final CameraPostProcessor processor, final PictureCapture.PictureCaptureCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = cropToPreview(getFrame().copy(Bitmap.Config.ARGB_8888, true));
                if (processor != null) {
                    frame = apply(processor.getPreProcessor(params(frame)), frame);
                    int[] crop = processor.getCropRect(params(frame));
                    if (crop != null) {
                        int left = Math.max(0, crop[0]);
                        int top = Math.max(0, crop[1]);
                        frame = Bitmap.createBitmap(frame, left, top,
                                Math.min(crop[2], frame.getWidth() - left), Math.min(crop[3], frame.getHeight() - top));
                    }
                    frame = apply(processor.getPostProcessor(params(frame)), frame);
                }
                FaceFrame faces = new FaceFrame();
                faces.width = frame.getWidth();
                faces.height = frame.getHeight();
                callback.onCaptured(new CapturedFrame(frame), faces);
            }
        }, "fucamera-capture").start();
    }

    /** Starts handing frames to the callback until {@link #stopRecord()}. */
    public void setFrameCallback(final FrameCallback callback) {
        frameCallback = callback;
        PixelReader.putTexture(FRAME_TEXTURE_ID, getFrame());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.nanoTime();
                while (frameCallback == callback) {
                    callback.onFrameAvailable(FRAME_TEXTURE_ID, System.nanoTime() - start);
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "fucamera-frames").start();
    }

    /** Stops handing frames to the recording and tells the frame callback. */
    public void stopRecord() {
        FrameCallback callback = frameCallback;
        frameCallback = null;
        if (callback != null) {
            callback.onStop();
        }
    }

    public void release() {
        stopRecord();
        previewing = false;
    }

    /**
     * The part of the frame the preview shows: the view's shape cut from the middle, then the
     * auto-crop's preview rect where the crop was made for a frame of the view's shape.
     */
    private Bitmap cropToPreview(Bitmap frame) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return frame;
        }
        float scale = Math.max(viewWidth / (float) frame.getWidth(), viewHeight / (float) frame.getHeight());
        RectF shown = new RectF(0, 0, viewWidth, viewHeight);
        AutoCropConfig crop = autoCropConfig;
        if (crop != null && crop.cameraRect != null && crop.previewRect != null
                && Math.abs(crop.cameraRect.width() * viewHeight - crop.cameraRect.height() * viewWidth) < viewWidth) {
            float cropScale = viewWidth / crop.cameraRect.width();
            shown.set(crop.previewRect.left * cropScale, crop.previewRect.top * cropScale,
                    crop.previewRect.right * cropScale, crop.previewRect.bottom * cropScale);
        }
        int left = (int) ((frame.getWidth() - viewWidth / scale) / 2 + shown.left / scale);
        int top = (int) ((frame.getHeight() - viewHeight / scale) / 2 + shown.top / scale);
        int width = Math.min((int) (shown.width() / scale), frame.getWidth() - left);
        int height = Math.min((int) (shown.height() / scale), frame.getHeight() - top);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, left, top, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static CameraPostProcessor.FrameParams params(Bitmap frame) {
        return new CameraPostProcessor.FrameParams(frame.getWidth(), frame.getHeight());
    }

    private static Bitmap apply(FrameProcessor processor, Bitmap frame) {
        return processor == null ? frame : processor.process(frame);
    }
}
