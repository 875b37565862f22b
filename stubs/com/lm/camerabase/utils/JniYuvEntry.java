// Stand-in for the camera base SDK's native pixel routines (com.lm.camerabase, not served), done in
// Java.
package com.lm.camerabase.utils;

/**
 * Pixel conversions.
 */
public class JniYuvEntry {

    /**
     * Rotates an RGBA image clockwise by 0, 90, 180 or 270 degrees, mirrors it left-right if asked,
     * and scales it (nearest pixel) into dst of dstWidth x dstHeight.
     */
    public static void rgbaRotateAndScale(byte[] src, int width, int height, int rotation, boolean flip,
            byte[] dst, int dstWidth, int dstHeight) {
        boolean swap = rotation == 90 || rotation == 270;
        int rotatedWidth = swap ? height : width;
        int rotatedHeight = swap ? width : height;
        for (int y = 0; y < dstHeight; y++) {
            int ry = y * rotatedHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int rx = x * rotatedWidth / dstWidth;
                if (flip) {
                    rx = rotatedWidth - 1 - rx;
                }
                int sx;
                int sy;
                switch (rotation) {
                    case 90:
                        sx = ry;
                        sy = height - 1 - rx;
                        break;
                    case 180:
                        sx = width - 1 - rx;
                        sy = height - 1 - ry;
                        break;
                    case 270:
                        sx = width - 1 - ry;
                        sy = rx;
                        break;
                    default:
                        sx = rx;
                        sy = ry;
                        break;
                }
                System.arraycopy(src, (sy * width + sx) * 4, dst, (y * dstWidth + x) * 4, 4);
            }
        }
    }
}
