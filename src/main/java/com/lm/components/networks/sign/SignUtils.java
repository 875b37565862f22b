/*
 * Turns six header values into a signature: it joins them with "&" in a fixed order, hashes the
 * UTF-8 bytes with MD5 and writes the result as lowercase hex. getSignVersion reports the fixed
 * version of this scheme.
 */
package com.lm.components.networks.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request headers: the MD5 of the signed values joined with "&amp;", in hex.
 */
public class SignUtils {

    private static final String SIGN_VERSION = "1";

    public static String computeSign(String platform, String version, String deviceId, String installId,
                                     String userToken, String deviceTime) {
        // The order is part of the signature, and string concatenation writes a null value as
        // "null".
        String joined = platform + "&" + version + "&" + deviceId + "&" + installId + "&" + userToken
                + "&" + deviceTime;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a negative byte as unsigned, so each byte gives exactly two
                // digits and the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getSignVersion() {
        return SIGN_VERSION;
    }
}
