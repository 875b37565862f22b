package com.lemon.faceu.plugin.camera.base;

import android.os.Handler;
import android.os.Looper;

import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lm.fucamera.display.FuCameraCore;
import com.lm.fucamera.display.FuCameraView;

/**
 * Base of the camera fragments: the camera preview, its touch handling and what the device can do.
 */
public abstract class CameraCapability extends UiFragment {
    /** Preview and capture size of the camera core. */
    private static final int OUTPUT_WIDTH = 720;
    private static final int OUTPUT_HEIGHT = 1280;

    /** Whether the sub filter panel is showing; read when a filter level key is built. */
    public static boolean isSubFilterPanelShow;

    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /** The camera preview; null while the camera is closed. */
    protected FuCameraView fuCameraView;

    /** The facing the user chose last (preference 20001: 1 front, 0 back), front by default. */
    public boolean isFrontCamera() {
        return PreferenceStore.getInstance().getInt(20001, 1) == 1;
    }

    /** Opens the camera of the chosen facing, creating the preview the first time. */
    protected void reopenCamera() {
        if (fuCameraView == null) {
            fuCameraView = new FuCameraView(getContext(), new FuCameraCore(OUTPUT_WIDTH, OUTPUT_HEIGHT, isFrontCamera()));
        } else {
            fuCameraView.getFuCameraCore().openCamera(isFrontCamera());
        }
    }

    protected void closeCamera() {
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().release();
        }
    }

    protected void resumePreview() {
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().restartPreview();
        }
    }

    /** Switches to the front or back camera and keeps the choice. */
    protected void switchCamera(boolean front) {
        PreferenceStore.getInstance().setInt(20001, front ? 1 : 0);
        reopenCamera();
    }

    protected void switchCamera() {
        switchCamera(!isFrontCamera());
    }
}
