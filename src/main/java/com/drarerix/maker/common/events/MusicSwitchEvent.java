package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * Posted when the music of an effect is switched on or off; the camera closes its effect panels.
 */
public class MusicSwitchEvent extends Event {
    public static final String ID = "MusicSwitchEvent";

    public MusicSwitchEvent() {
        id = ID;
        dLH = EventType.UI;
    }
}
