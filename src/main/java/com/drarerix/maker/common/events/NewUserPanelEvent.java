/*
 * Event carrying an integer panel type; instead of setting dLH, it overrides VJ to report
 * EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class NewUserPanelEvent extends Event {
    public int type = 0;

    public NewUserPanelEvent(int type) {
        this.id = "NewUserPanelEvent";
        this.type = type;
    }

    @Override
    public EventType VJ() {
        return EventType.UI;
    }
}
