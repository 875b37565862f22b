// Stand-in for the camera SDK (com.lm.fucamera, not served): the preview view, showing the core's
// test frame.
package com.lm.fucamera.display;

import android.content.Context;
import android.widget.ImageView;

/**
 * The camera preview.
 */
public class FuCameraView extends ImageView {
    private final FuCameraCore fuCameraCore;

    public FuCameraView(Context context, FuCameraCore core) {
        super(context);
        fuCameraCore = core;
        setScaleType(ScaleType.CENTER_CROP);
        setImageBitmap(core.getFrame());
    }

    /** Tells the core the shape of the preview, which a taken picture keeps. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fuCameraCore.setViewSize(w, h);
    }

    public FuCameraCore getFuCameraCore() {
        return fuCameraCore;
    }
}
