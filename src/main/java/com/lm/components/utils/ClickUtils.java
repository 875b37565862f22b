package com.lm.components.utils;

/**
 * Fast-click check shared with ClickDebounce.
 */
public class ClickUtils {

    public static boolean isFastClick() {
        return ClickDebounce.isFastClick();
    }
}
