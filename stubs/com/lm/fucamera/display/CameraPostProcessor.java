// Stand-in for the camera SDK (com.lm.fucamera, not served): what the app applies to a captured
// frame before (pre) and after (post) it is cropped.
package com.lm.fucamera.display;

import com.lm.fucamera.processor.FrameProcessor;

/**
 * Chooses the processing and crop of one captured frame.
 */
public interface CameraPostProcessor {

    /** Size of the frame being processed. */
    class FrameParams {
        public int width;
        public int height;

        public FrameParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    FrameProcessor getPreProcessor(FrameParams params);

    /** {left, top, width, height} of the part kept, or null to keep the whole frame. */
    int[] getCropRect(FrameParams params);

    FrameProcessor getPostProcessor(FrameParams params);
}
