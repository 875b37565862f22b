/*
 * Hands out the CurrentEffectTracker that a BaseEffectView returns from
 * getCyclicEffectCountHelper; checkNotNull throws a NullPointerException with the given message if
 * the view returns null.
 */
package com.drarerix.maker.effect.panel.ui;

import com.drarerix.maker.effect.panel.data.CurrentEffectTracker;

import dagger.internal.Preconditions;

public final class CyclicEffectCountModule {
    public static CurrentEffectTracker provideCyclicEffectCountHelper(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getCyclicEffectCountHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
