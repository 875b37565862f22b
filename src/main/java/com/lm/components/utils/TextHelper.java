/*
 * Null or zero-length text counts as empty; whitespace does not.
 */
package com.lm.components.utils;

/**
 * Text helpers.
 */
public class TextHelper {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
