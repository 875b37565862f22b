// Stand-in for the camera SDK (com.lm.fucamera, not served): a camera core whose "sensor" is a
// plain test image (a solid colour of the output size). Captures return that image through the
// app's processors; while recording, the image is handed to the frame callback 30 times a second as
// a texture registered with PixelReader.putTexture.
package com.lm.fucamera.display;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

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
                Bitmap frame = getFrame().copy(Bitmap.Config.ARGB_8888, true);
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

    private static CameraPostProcessor.FrameParams params(Bitmap frame) {
        return new CameraPostProcessor.FrameParams(frame.getWidth(), frame.getHeight());
    }

    private static Bitmap apply(FrameProcessor processor, Bitmap frame) {
        return processor == null ? frame : processor.process(frame);
    }
}
