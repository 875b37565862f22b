/*
 * Decides whether an A/B config request may run: a server device id must exist, and the hourly
 * interval must have passed.
 */
package com.drarerix.maker.core.ablib;

import com.lm.components.report.applog.AppLogInfoService;

class AbRequestPolicy {

    boolean isRefreshDue() {
        // One hour is 3,600,000 ms. Taking the absolute difference means a saved time ahead of the
        // clock also counts as due.
        long refreshInterval = 1000L * 60L * 60L;
        return Math.abs(System.currentTimeMillis() - AbLibUtils.loadRequestTime())
                > refreshInterval;
    }

    boolean hasDeviceId() {
        String deviceId = AppLogInfoService.getInstance().getServerDeviceId();
        // A null or empty id both count as missing.
        return deviceId != null && !(deviceId.equals(""));
    }
}
