/*
 * Event carrying the fixed id "HideH5EntranceEvent", with dLH set to Event.EventType.UI.
 */
package com.drarerix.maker.business.web.event;

import com.lm.components.thread.event.Event;

public class HideH5EntranceEvent extends Event {
    public HideH5EntranceEvent() {
        this.id = "HideH5EntranceEvent";
        this.dLH = Event.EventType.UI;
    }
}
