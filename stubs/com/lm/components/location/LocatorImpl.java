// Stand-in for the location SDK (com.lm.components.location, not served): the platform's last known
// location, named by the platform geocoder.
package com.lm.components.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the last known location of the platform and names it with the platform geocoder.
 */
public class LocatorImpl implements Locator {
    private Context context;
    private LocateListener listener;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setLocateListener(LocateListener listener) {
        this.listener = listener;
    }

    @Override
    public void startLocation() {
        LocateListener l = listener;
        if (l == null) {
            return;
        }
        l.onLocateStart();
        LocationInfo info = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    info = new LocationInfo(a.getFeatureName(), a.getCountryName(), a.getAdminArea(), a.getLocality());
                }
            }
        } catch (Exception e) {
            info = null;
        }
        if (info != null) {
            l.onLocateSuccess(info);
        } else {
            l.onLocateFailed();
        }
        l.onLocateStop();
    }

    @Override
    public void release() {
        listener = null;
    }
}
