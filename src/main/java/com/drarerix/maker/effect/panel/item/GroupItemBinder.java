/*
 * Static helpers that pass a Context or an EventBus to an EffectPageItem setter.
 */
package com.drarerix.maker.effect.panel.item;

import android.content.Context;

/**
 * 把Context绑定给EffectPageItem
 */
public final class GroupItemBinder {

    public static void bindContext(EffectPageItem item, Context context) {
        item.setContext(context);
    }

    public static void bindEventBus(EffectPageItem item, org.greenrobot.eventbus.EventBus eventBus) {
        item.setEventBus(eventBus);
    }
}
