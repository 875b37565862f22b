package com.lemon.faceu.tracker;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.SdkConstants;

/**
 * Reports once, when its feature switch is on, that the installed-app check ran.
 */
public final class InstalledAppTracker {

    private InstalledAppTracker() {
    }

    public static void track() {
        if (SdkConstants.featureSwitch == 1) {
            DataReportManager.getInstance().report("installed_app_track", StatsPltf.TOUTIAO);
        }
    }
}
