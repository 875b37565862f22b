package com.lm.components.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding helpers.
 */
public class EncodeUtils {

    /**
     * URL-encodes the text as UTF-8; null gives an empty string.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
