package com.android.maya_faceu_android.record;

/**
 * A service told once, on the main thread, when the camera page has drawn its first frame.
 */
public interface FirstFrameCallback {
    void onFirstFrameDraw();
}
