package com.drarerix.maker.effect.panel.ui;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;

public final class EventBusModule {
    /**
     * Throws NullPointerException at injection time if the view has no bus.
     */
    public static EventBus provideEventBus(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
