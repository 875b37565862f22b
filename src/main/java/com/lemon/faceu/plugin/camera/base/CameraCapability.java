package com.lemon.faceu.plugin.camera.base;

import com.lemon.faceu.uimodule.base.UiFragment;

/**
 * Base of the camera fragments: the camera preview, its touch handling and what the device can do.
 */
public abstract class CameraCapability extends UiFragment {

    /** Whether the sub filter panel is showing; read when a filter level key is built. */
    public static boolean isSubFilterPanelShow;
}
