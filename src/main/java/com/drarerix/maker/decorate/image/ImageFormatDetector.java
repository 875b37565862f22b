/*
 * Classifies a byte array as JPEG, PNG or untyped by matching its leading bytes against fixed
 * signatures.
 */
package com.drarerix.maker.decorate.image;

public class ImageFormatDetector {
    public static final int UNTYPED = 0;
    public static final int JPEG = 1;
    public static final int PNG = 2;

    public static int detectFormat(byte[] data) {
        // Null arrays and arrays shorter than eight bytes are untyped, even when their first two
        // bytes would match the JPEG check.
        if(data == null || data.length < 8) return UNTYPED;
        if(data[0] == (byte)0xFF && data[1] == (byte)0xD8) {
            return JPEG;
        } else if(data[0] == (byte)0x89 && data[1] == (byte)0x50 && data[2] == (byte)0x4E && data[3] == (byte)0x47 && data[4] == (byte)0x0D && data[5] == (byte)0x0A && data[6] == (byte)0x1A && data[7] == (byte)0x0A) {
            return PNG;
        }
        return UNTYPED;
    }
}
