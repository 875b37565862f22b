// Stand-in for the location SDK (com.lm.components.location, not served): lookup callbacks.
package com.lm.components.location;

import java.util.List;

/**
 * Told how a location lookup goes.
 */
public interface LocateListener {
    void onLocateFailed();

    void onLocateStart();

    void onLocateStop();

    void onLocateSuccess(LocationInfo location);

    void onNearbyLoaded(List<LocationEntry> list);

    void onSearchLoaded(List<LocationEntry> list);
}
