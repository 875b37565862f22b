/*
 * Provides the EffectApplyHelper held by a BaseEffectView, throwing a NullPointerException through
 * checkNotNull when the view has none to give.
 */
package com.drarerix.maker.effect.panel.ui;

import com.drarerix.maker.effect.panel.component.EffectApplyHelper;

import dagger.internal.Preconditions;

public final class EffectApplyHelperModule {

    public static EffectApplyHelper provideEffectApplyHelper(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getEffectApplyHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
