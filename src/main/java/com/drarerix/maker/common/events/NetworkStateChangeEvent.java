/*
 * Event carrying an integer network state, which stays 0 unless the sender sets it.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class NetworkStateChangeEvent extends Event {

    public int networkState = 0;

    public NetworkStateChangeEvent() {
        this.id = "NetworkStateChangeEvent";
    }
}
