/*
 * Event carrying a selected place name, set once in the constructor and exposed read-only through
 * getPoiName.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class LocationSelectedEvent extends Event {
    private String poiName;

    public LocationSelectedEvent(String name) {
        this.id = "LocationSelectedEvent";
        this.poiName = name;
    }

    public String getPoiName() {
        return poiName;
    }
}
