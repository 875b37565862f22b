/*
 * Passes an EventBus to a RefreshEffectItem through its setter.
 */
package com.drarerix.maker.effect.panel.item;

/**
 * 将EventBus注入到item中去
 */
public final class ItemEventBinder {

    public static void bindEventBus(RefreshEffectItem item, org.greenrobot.eventbus.EventBus eventBus) {
        item.setEventBus(eventBus);
    }
}
