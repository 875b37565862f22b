/*
 * Supplies device_id from the app-log service's server device id, read fresh on every URL build.
 */
package com.drarerix.maker.business.remotesettings

import com.lm.components.report.applog.AppLogInfoService

class DeviceIdParam : ParamProvider<String> {

    override fun provide(): Pair<String, String> {
        return "device_id" to AppLogInfoService.getInstance().serverDeviceId
    }
}
