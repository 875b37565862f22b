package com.drarerix.maker.core.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the camera preview and takes the touches on it; knows whether the preview fills the screen.
 */
public class CameraPreviewLayout extends FrameLayout {
    private boolean fullScreenMode;

    public CameraPreviewLayout(Context context) {
        super(context);
    }

    public CameraPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the preview fills the screen (ratio full screen) or sits in a 3:4 or square frame. */
    public void setIsFullScreenMode(boolean fullScreen) {
        fullScreenMode = fullScreen;
    }

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }
}
