package com.drarerix.maker.effect.panel.ui;

import com.drarerix.maker.effect.panel.component.EffectView;

import dagger.internal.Preconditions;

public final class EffectViewModule {

    /**
     * Throws NullPointerException at injection time if the view lacks an EffectView.
     */
    public static EffectView provideEffectView(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getEffectView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
