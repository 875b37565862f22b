package com.drarerix.maker.effect;

import android.app.Activity;

import org.jetbrains.annotations.Nullable;

public interface EffectActionCallback {
    /**
     * Activity and action may both be null.
     */
    void onActionResult(@Nullable Activity activity, @Nullable final String action);
}
