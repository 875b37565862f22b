package com.lm.components.utils;

/**
 * URL helpers.
 */
public class UrlUtils {

    /**
     * True for an http or https address.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
