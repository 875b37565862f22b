/*
 * Event carrying an icon URL and an integer type, both set at construction and marked
 * EventType.UI; its id is the static ID string.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class EffectFilterIconChangeEvent extends Event {
    public static String ID = "event_effect_filter_icon_change";
    public int type;
    public String iconUrl;

    public EffectFilterIconChangeEvent (int type, String url) {
        this.id = ID;
        this.type = type;
        iconUrl = url;
        this.dLH = EventType.UI;
    }
}
