/*
 * Derives the app_env query parameter from the stored host list, falling back to prod when the
 * preference is missing or matches no known host.
 */
package com.drarerix.maker.business.remotesettings

import com.lm.components.log.Log
import com.lm.components.utils.PrefUtils

class AppEnvParam : ParamProvider<String> {

    /**
     * @return app_env 参数，取值：'test', 'pre_release', 'prod'
     */
    override fun provide(): Pair<String, String>? {
        var env = "prod"
        PrefUtils.getString("pref_key_ip_list")?.let {
            // Branches are tried top to bottom and the first match wins, so a list holding both a
            // test and a pre host yields test.
            when {
                it.contains("dev3.backend.example") or it.contains("dev.backend.example") -> env = "test"
                it.contains("newtest.backend.example") -> env = "test"
                it.contains("pre.backend.example") -> env = "pre_release"
            }
        }
        Log.i("ByteYunChannelParam", "app_env = ${env}")
        return "app_env" to env
    }
}
