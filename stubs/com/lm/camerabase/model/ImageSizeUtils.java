// Stand-in for the camera base SDK (com.lm.camerabase, not served): sizes of frames handed to
// detection.
package com.lm.camerabase.model;

import com.lm.camerabase.common.Geometry;

/**
 * Sizes for face detection.
 */
public class ImageSizeUtils {
    private static final int MAX_DETECT_SIDE = 640;

    /** The frame scaled down (never up) so its long side is at most 640, sides even. */
    public static Geometry.Size calcDetectSize(int width, int height) {
        float scale = Math.min(1f, (float) MAX_DETECT_SIDE / Math.max(width, height));
        return new Geometry.Size(Math.max(2, Math.round(width * scale) & ~1), Math.max(2, Math.round(height * scale) & ~1));
    }
}
