/*
 * Supplies version_code from AppConfig's current version code, an Int that toQueryString turns
 * into text.
 */
package com.drarerix.maker.business.remotesettings

import com.drarerix.maker.common.account.AppConfig

class VersionCodeParam : ParamProvider<Int> {

    override fun provide(): Pair<String, Int> {
        val versionCode = AppConfig.getInstance().currentVersionCode
        return "version_code" to versionCode
    }
}
