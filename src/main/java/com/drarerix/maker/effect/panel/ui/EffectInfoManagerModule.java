/*
 * Supplies the EffectInfoManager from a BaseEffectView, failing fast with a NullPointerException
 * via checkNotNull rather than returning null to the caller.
 */
package com.drarerix.maker.effect.panel.ui;

import com.drarerix.maker.effect.panel.data.EffectInfoManager;

import dagger.internal.Preconditions;

public final class EffectInfoManagerModule {
    public static EffectInfoManager provideEffectInfoManager(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getEffectInfoManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
