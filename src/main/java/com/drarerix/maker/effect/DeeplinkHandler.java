package com.drarerix.maker.effect;

import android.app.Activity;

import org.jetbrains.annotations.Nullable;

/**
 * Opens a deep link the sticker panel hands on (the hot-sticker tile); the camera sets it.
 */
public interface DeeplinkHandler {
    /**
     * Activity and url may both be null.
     */
    void handle(@Nullable Activity activity, @Nullable String url);
}
