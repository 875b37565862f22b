/*
 * Event carrying the fixed id "H5EntranceDataOkEvent" and no other data.
 */
package com.drarerix.maker.business.web.event;

import com.lm.components.thread.event.Event;

public class H5EntranceDataOkEvent extends Event {
    public H5EntranceDataOkEvent() {
        this.id = "H5EntranceDataOkEvent";
    }
}
