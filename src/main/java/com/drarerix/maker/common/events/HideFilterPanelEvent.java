/*
 * Event with no payload, marked EventType.UI; its id is the static ID string that listeners can
 * compare against.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class HideFilterPanelEvent extends Event {
    public static String ID = "hide_filter_panel_event";

    public HideFilterPanelEvent () {
        id = ID;
        dLH = EventType.UI;
    }
}
