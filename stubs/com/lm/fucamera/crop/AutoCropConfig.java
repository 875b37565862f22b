// Stand-in for the camera SDK (com.lm.fucamera, not served): how the preview is cropped to a ratio:
// the valid camera rect, the preview rect shown, the clear colour and square mode.
package com.lm.fucamera.crop;

import android.graphics.RectF;

/**
 * A preview crop, built with {@link Builder}.
 */
public class AutoCropConfig {
    public final float[] clearColor = new float[4];
    public RectF cameraRect;
    public RectF previewRect;
    public boolean squareMode;
    public AutoCropListener listener;

    /** Builds an AutoCropConfig. */
    public static class Builder {
        private final AutoCropConfig config = new AutoCropConfig();

        public Builder setClearColor(float r, float g, float b, float a) {
            config.clearColor[0] = r;
            config.clearColor[1] = g;
            config.clearColor[2] = b;
            config.clearColor[3] = a;
            return this;
        }

        public Builder setRects(RectF cameraRect, RectF previewRect) {
            config.cameraRect = cameraRect;
            config.previewRect = previewRect;
            return this;
        }

        public Builder setSquareMode(boolean squareMode) {
            config.squareMode = squareMode;
            return this;
        }

        public Builder setListener(AutoCropListener listener) {
            config.listener = listener;
            return this;
        }

        public AutoCropConfig build() {
            return config;
        }
    }
}
