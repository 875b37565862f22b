// Stand-in for the camera SDK (com.lm.fucamera, not served): a step applied to a captured frame.
package com.lm.fucamera.processor;

import android.graphics.Bitmap;

/**
 * Turns a captured frame into the processed one.
 */
public interface FrameProcessor {
    Bitmap process(Bitmap frame);
}
