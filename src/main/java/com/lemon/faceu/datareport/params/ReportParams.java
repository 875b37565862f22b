package com.lemon.faceu.datareport.params;

import com.lm.components.report.register.DeviceRegisterManager;

/**
 * The ids that reports carry (device and install id).
 */
public class ReportParams {

    /**
     * Reads the ids again after the account state changed: the device registration is run again,
     * so its listeners store the ids and announce them.
     */
    public static void refresh() {
        DeviceRegisterManager.getInstance().register();
    }
}
