package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * Posted when a share finished; platformId names the platform shared to (1 is the one that
 * unlocks a pending effect).
 */
public class ShareResultEvent extends Event {
    public int platformId;

    public ShareResultEvent(int platformId) {
        id = "ShareResultEvent";
        dLH = EventType.UI;
        this.platformId = platformId;
    }
}
