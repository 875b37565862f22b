// Stand-in for the location SDK (com.lm.components.location, not served): the lookup.
package com.lm.components.location;

import android.content.Context;

/**
 * Finds where the device is.
 */
public interface Locator {
    void init(Context context);

    void setLocateListener(LocateListener listener);

    void startLocation();

    void release();
}
