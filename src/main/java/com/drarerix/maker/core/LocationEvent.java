/*
 * Event that carries the outcome of a location lookup: a success flag and the LocationInfo, posted
 * with the fixed id "LocationEvent" for listeners registered under that id.
 */
package com.drarerix.maker.core;

import com.lm.components.location.LocationInfo;
import com.lm.components.thread.event.Event;

public class LocationEvent extends Event {
    private boolean success;
    private LocationInfo location;

    public LocationEvent(boolean success, LocationInfo location) {
        this.id = "LocationEvent";
        this.success = success;
        this.location = location;
    }

    public boolean isSuccess() {
        return success;
    }

    public LocationInfo getLocation() {
        return location;
    }
}
