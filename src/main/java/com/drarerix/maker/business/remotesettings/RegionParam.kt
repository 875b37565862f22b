/*
 * Supplies the region parameter from DeviceInfo.getCountry2(), evaluated on every URL build.
 */
package com.drarerix.maker.business.remotesettings

import com.drarerix.maker.common.device.DeviceInfo

class RegionParam : ParamProvider<String> {

    override fun provide(): Pair<String, String>? =
        "region" to DeviceInfo.getCountry2()
}
