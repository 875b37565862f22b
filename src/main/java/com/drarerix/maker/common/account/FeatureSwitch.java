/*
 * A process-wide switch that is set up lazily on the first read under a shared lock. switchOn is
 * only ever assigned false in this class, so isSwitchOn returns false and logs the value on each
 * call.
 */
package com.drarerix.maker.common.account;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.database.PreferenceStore;

public class FeatureSwitch {
    private static final String TAG = "b";
    private static final Object mLock = new Object();
    private static boolean switchOn = false;
    private static boolean initialized = false;

    public static boolean isSwitchOn() {
        synchronized (mLock) {
            if (!initialized) {
                switchOn = false;
                PreferenceStore.getInstance().getInt(66, 0);
                initialized = true;
            }
            Logger.i(TAG, "switcher:" + switchOn);
            return switchOn;
        }
    }
}
