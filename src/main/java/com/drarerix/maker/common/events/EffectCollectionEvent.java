/*
 * Event with no payload, with a fixed id string and marked with EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 特效收藏成功或者取消收藏成功时发出
 */
public class EffectCollectionEvent extends Event {
    public EffectCollectionEvent() {
        this.id = "EffectCollectionEvent";
        this.dLH = EventType.UI;
    }
}
