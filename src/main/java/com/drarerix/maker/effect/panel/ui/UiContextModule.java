/*
 * Provides the UI Context taken from a BaseEffectView, with checkNotNull throwing a
 * NullPointerException if getUIContext returns null.
 */
package com.drarerix.maker.effect.panel.ui;

import android.content.Context;

import dagger.internal.Preconditions;

public final class UiContextModule {
    public static Context provideUiContext(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getUIContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
