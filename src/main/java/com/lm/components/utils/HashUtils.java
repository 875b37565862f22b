/*
 * Hashes text with MD5 and renders digests as lower-case hex; toHex is package-visible so
 * FileUtils formats its file digests the same way.
 */
package com.lm.components.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing of text.
 */
public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text; null counts as empty.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Null is hashed as the empty string rather than failing, so md5(null) equals md5("").
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff gives 0..255 and %02x pads to two digits, so 10 prints as 0a and
            // -1 as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
