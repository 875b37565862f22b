// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): texture
// coordinates for a rotated or flipped frame.
package com.lemon.faceu.openglfilter.gpuimage.util;

import com.lm.camerabase.common.Rotation;

/**
 * Texture coordinates matching GlConstants.CUBE, for each rotation and flip.
 */
public class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    private static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /** The coordinates for the rotation, mirrored left-right and/or upside down as asked. */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] base;
        switch (rotation) {
            case ROTATION_90:
                base = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                base = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                base = TEXTURE_ROTATED_270;
                break;
            default:
                base = TEXTURE_NO_ROTATION;
                break;
        }
        float[] coords = base.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
