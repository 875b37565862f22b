/*
 * Event with no payload, identified only by its fixed id string.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class GoBackgroundEvent extends Event {

    public GoBackgroundEvent() {
        this.id = "GoBackgroundEvent";
    }

}
