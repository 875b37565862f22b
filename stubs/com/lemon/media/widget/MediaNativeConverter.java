// Stand-in for the native media library (com.lemon.media, not served): the pixel converter. It
// converts RGBA pixels to planar YUV 4:2:0 (I420) in Java, without scaling.
package com.lemon.media.widget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Converts RGBA frames to I420.
 */
public class MediaNativeConverter {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, int[]> CONTEXTS = new ConcurrentHashMap<>();

    /** Returns a handle for converting srcWidth x srcHeight RGBA to dstWidth x dstHeight I420. */
    public static long createSwsContext(int srcWidth, int srcHeight, int srcFormat, int dstWidth, int dstHeight,
            int dstFormat) {
        long handle = NEXT.getAndIncrement();
        CONTEXTS.put(handle, new int[]{dstWidth, dstHeight});
        return handle;
    }

    public static void releaseSwsContext(long handle) {
        CONTEXTS.remove(handle);
    }

    /** Writes the I420 image of the RGBA source into dst (its top-left dstWidth x dstHeight part). */
    public static void swsScale(long handle, byte[] src, int[] srcStride, byte[] dst, int[] dstStride) {
        int[] size = CONTEXTS.get(handle);
        if (size == null) {
            return;
        }
        int width = size[0];
        int height = size[1];
        int uOffset = width * height;
        int vOffset = uOffset + uOffset / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * srcStride[0] + x * 4;
                if (p + 2 >= src.length) {
                    continue;
                }
                int r = src[p] & 0xff;
                int g = src[p + 1] & 0xff;
                int b = src[p + 2] & 0xff;
                dst[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (width / 2) + x / 2;
                    dst[uOffset + c] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                    dst[vOffset + c] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                }
            }
        }
    }
}
