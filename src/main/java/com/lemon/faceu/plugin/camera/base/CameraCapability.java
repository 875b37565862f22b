package com.lemon.faceu.plugin.camera.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.camera.view.CameraPreviewLayout;
import com.lemon.faceu.EngineManager;
import com.lemon.faceu.uimodule.base.FullScreenFragment;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.fucamera.camera.CameraDevice;
import com.lm.fucamera.display.FuCameraCore;
import com.lm.fucamera.display.FuCameraView;

/**
 * Base of the camera fragments: the camera preview, its touch handling and what the device can do.
 * It opens, switches and closes the camera and tells the subclasses through the on* hooks; the
 * touches on the preview come back as taps, pinches, flings and swipes.
 */
public abstract class CameraCapability extends FullScreenFragment {
    /** Preview and capture size of the camera core. */
    private static final int OUTPUT_WIDTH = 720;
    private static final int OUTPUT_HEIGHT = 1280;
    /** The preview size with the HD switch (preference 20171) on. */
    private static final int HD_OUTPUT_WIDTH = 1080;
    private static final int HD_OUTPUT_HEIGHT = 1920;
    /** A fling or swipe must move at least this many pixels. */
    private static final int SWIPE_DISTANCE = 100;

    /** Whether the sub filter panel is showing; read when a filter level key is built. */
    public static boolean isSubFilterPanelShow;

    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /** The camera preview; null while the camera is closed. */
    protected FuCameraView fuCameraView;
    /** The open camera; null while the camera is closed. */
    protected CameraDevice cameraDevice;
    /** The engine that draws stickers, filters and sound effects on the camera frames. */
    protected EffectEngineWrapper stickerEngine = EngineManager.getEngineWrapper();
    /** Handle of the native middleware; 0 while none is created (always so here). */
    protected long middlewareHandle;
    /** The layout the preview is shown in; set by the subclass from its layout. */
    protected CameraPreviewLayout previewLayout;
    /** The frame laid over the preview's area. */
    protected View previewFrame;
    /** The view a touchable effect takes its touches on; enabled only while such an effect is on. */
    protected View touchLayer;
    /** Whether the camera controls take clicks. */
    protected boolean clicksEnabled = true;
    /** Whether the flash fires on the next capture. */
    protected boolean flashOn;
    /** Whether the next capture is a high-quality one with the front flash. */
    protected boolean hqFlashMode;
    /** The zoom the user pinched to, 1 = none. */
    protected float previewScale = 1.0F;
    /** Top and bottom of the visible preview area, in pixels of the screen. */
    protected int previewRectTop;
    protected int previewRectBottom;
    private boolean firstFrameReady;
    private final List<OnResultListener> previewWaiters = new ArrayList<>();
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /** The facing the user chose last (preference 20001: 1 front, 0 back), front by default. */
    public boolean isFrontCamera() {
        return PreferenceStore.getInstance().getInt(20001, 1) == 1;
    }

    /** Opens the camera of the chosen facing, creating the preview the first time. */
    protected void reopenCamera() {
        if (fuCameraView == null) {
            fuCameraView = new FuCameraView(getContext(), new FuCameraCore(OUTPUT_WIDTH, OUTPUT_HEIGHT, isFrontCamera()));
            if (previewLayout != null) {
                previewLayout.addView(fuCameraView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bindTouches(previewLayout);
            }
        } else {
            fuCameraView.getFuCameraCore().openCamera(isFrontCamera());
        }
        boolean hd = PreferenceStore.getInstance().getInt(20171, 0) == 1;
        fuCameraView.getFuCameraCore().setOutputSize(hd ? HD_OUTPUT_WIDTH : OUTPUT_WIDTH, hd ? HD_OUTPUT_HEIGHT : OUTPUT_HEIGHT);
        cameraDevice = fuCameraView.getFuCameraCore().getCameraDevice();
        onCameraOpened();
        onCameraReady();
        onPreviewStarted();
        onPreviewReady();
        List<OnResultListener> waiters = new ArrayList<>(previewWaiters);
        previewWaiters.clear();
        for (OnResultListener waiter : waiters) {
            waiter.onResult(true);
        }
        if (!firstFrameReady) {
            firstFrameReady = true;
            onFirstFrame();
        }
    }

    protected void closeCamera() {
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().release();
            cameraDevice = null;
            onPreviewStopped();
            onCameraStopped();
            onCameraClosed();
        }
    }

    protected void resumePreview() {
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().restartPreview();
            onPreviewRestarted();
        }
    }

    /** Closes and opens the camera again; keepUi keeps the controls as they are meanwhile. */
    protected void restartCamera(boolean keepUi) {
        if (!keepUi) {
            disableClicks();
        }
        closeCamera();
        reopenCamera();
        if (!keepUi) {
            enableClicks();
        }
    }

    /** Switches to the front or back camera and keeps the choice. */
    protected void switchCamera(boolean front) {
        onCameraSwitchStart();
        PreferenceStore.getInstance().setInt(20001, front ? 1 : 0);
        reopenCamera();
        onCameraFacingChanged(front);
        onCameraSwitched();
        onCameraSwitchEnd();
    }

    protected void switchCamera() {
        switchCamera(!isFrontCamera());
    }

    /** Sets up the camera state before the preview opens: the facing and no zoom, no flash. */
    protected void initCameraState(boolean front) {
        if (front) {
            PreferenceStore.getInstance().setInt(20001, 1);
        }
        previewScale = 1.0F;
        flashOn = false;
    }

    /** Tells the listener (true) once the preview runs: at once when it runs already. */
    protected void waitForPreview(OnResultListener listener) {
        if (fuCameraView != null && fuCameraView.getFuCameraCore().isPreviewing()) {
            listener.onResult(true);
        } else {
            previewWaiters.add(listener);
        }
    }

    /** Whether high-quality capture is on for the device: its config gives an HQ quality and it reports a camera. */
    public static boolean isHqSupported(int cameraCount) {
        return cameraCount > 0 && com.lemon.faceu.compatibility.SvrDeviceInfo.deviceConfig.hqCaptureQuality > 0;
    }

    /** Whether the first camera frame has been shown. */
    protected boolean isFirstFrameReady() {
        return firstFrameReady;
    }

    /** Focuses the camera at the touched point. */
    protected void focusAt(MotionEvent e) {
        if (fuCameraView == null) {
            return;
        }
        com.lemon.faceu.plugin.camera.controller.FuCameraController.controller.focusAt(fuCameraView,
                new android.graphics.Point((int) e.getX(), (int) e.getY()), fuCameraView.getWidth(), fuCameraView.getHeight());
    }

    /** Whether touching the preview may focus; the back camera only. */
    protected boolean isFocusEnabled() {
        return !isFrontCamera();
    }

    /** Whether this device takes high-quality pictures with the camera open now. */
    protected boolean isHdEnabled() {
        return fuCameraView != null
                && com.lemon.faceu.plugin.camera.controller.FuCameraController.controller.isHqSupported(fuCameraView);
    }

    /** Zooms the preview by the pinch factor, between 1 and 4. */
    protected void applyScale(float scale) {
        previewScale = Math.max(1.0F, Math.min(4.0F, previewScale * scale));
        if (fuCameraView != null) {
            fuCameraView.setScaleX(previewScale);
            fuCameraView.setScaleY(previewScale);
        }
    }

    /** Turns the flash on or off for the next capture. */
    protected void setFlashLight(boolean on) {
        flashOn = on;
    }

    protected void setHqFlashMode(boolean on) {
        hqFlashMode = on;
    }

    /** Keeps the visible area of the preview, between the top and bottom bars. */
    protected void setPreviewRect(int top, int bottom) {
        previewRectTop = top;
        previewRectBottom = bottom;
    }

    /** Draws the preview again, e.g. after the engine's effect changed. */
    protected void refreshPreview() {
        if (fuCameraView != null) {
            fuCameraView.invalidate();
        }
    }

    /** Lets the layer take touches or not. */
    protected void setTouchEnabled(View layer, boolean enabled) {
        if (layer != null) {
            layer.setEnabled(enabled);
        }
    }

    protected void disableClicks() {
        clicksEnabled = false;
    }

    protected void enableClicks() {
        clicksEnabled = true;
    }

    /** Whether the camera is busy: clicks are held back while it shoots or restarts. */
    protected boolean isCameraBusy() {
        return !clicksEnabled;
    }

    /** A key released while the camera shows; true when it was handled. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /** Routes the preview's touches to the hooks: down, tap, double tap, pinch, fling and swipe. */
    private void bindTouches(final View layer) {
        touchLayer = fuCameraView;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTouchEvent(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                CameraCapability.this.onDoubleTap();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTouchUp(e);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE) {
                    if (dx < 0) {
                        onFlingLeft();
                    } else {
                        onFlingRight();
                    }
                    return true;
                }
                if (Math.abs(dy) > SWIPE_DISTANCE) {
                    if (dy < 0) {
                        onVerticalSwipeUp();
                    } else {
                        onVerticalSwipeDown();
                    }
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                onScaleChanged(detector.getScaleFactor());
                return true;
            }
        });
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.isEnabled() || interceptTouch(event)) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onTouchPreHandle(event)) {
                    return true;
                }
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /** Whether a touch on the preview is kept from the camera altogether. */
    protected boolean interceptTouch(MotionEvent event) {
        return false;
    }

    /** First look at a touch going down; true consumes the whole touch. */
    protected boolean onTouchPreHandle(MotionEvent e) {
        return false;
    }

    /** A tap on the preview; true when it was handled. */
    protected boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    /** The finger lifts at the end of a double tap. */
    protected void onTouchUp(MotionEvent e) {
    }

    protected void onScaleChanged(float scale) {
    }

    protected void onDoubleTap() {
    }

    protected void onFlingLeft() {
    }

    protected void onFlingRight() {
    }

    protected void onVerticalSwipeUp() {
    }

    protected void onVerticalSwipeDown() {
    }

    // Camera hooks, in the order they are called.

    protected void onCameraOpened() {
    }

    protected void onCameraReady() {
    }

    protected void onPreviewStarted() {
    }

    protected void onPreviewReady() {
    }

    protected void onFirstFrame() {
    }

    protected void onPreviewRestarted() {
    }

    protected void onPreviewStopped() {
    }

    protected void onCameraStopped() {
    }

    protected void onCameraClosed() {
    }

    protected void onCameraSwitchStart() {
    }

    public void onCameraFacingChanged(boolean isFrontCamera) {
    }

    protected void onCameraSwitched() {
    }

    protected void onCameraSwitchEnd() {
    }

    /** The HD switch changed the preview size: the camera opens again at the new size. */
    private final EventListener previewSizeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (fuCameraView != null) {
                restartCamera(true);
                onPreviewSizeChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().register("CameraPreviewSizeEvent", previewSizeListener);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("CameraPreviewSizeEvent", previewSizeListener);
        mUiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The preview's size changed; the subclass lays its views out again. */
    protected void onPreviewSizeChanged() {
    }

    /** Lays out the preview for video; the subclass sizes it. */
    protected void adjustVideoLayout() {
    }

    /** Back in front (also the first time): the effect state is applied and the page refreshed. */
    @Override
    public void onResume() {
        super.onResume();
        restoreEffectState();
        onResumeRefresh();
    }

    /** Called when the page is shown again, to refresh what may have changed meanwhile. */
    protected void onResumeRefresh() {
    }

    /** Applies again the effect state kept while the page was away. */
    protected void restoreEffectState() {
    }

    /** An effect section (a part of a multi-part sticker) began. */
    public void onSectionChanged(int index, String ver, int effectId, int sectionId, String effectDir,
            com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo supFaceModelFilter) {
    }
}
