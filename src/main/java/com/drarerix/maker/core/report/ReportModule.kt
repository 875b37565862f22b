/*
 * Configures DataReportManager with per-platform settings and an AB-driven on/off switch, then
 * links AB version updates to reporting. doInit passes a ReportConfigProvider, registers
 * abversListener on EventCenter, and installs ReportCallbackHolder and a ReportDataProvider. The
 * switch state lives in companion fields shared by all instances, and resolveAbEnabled caches it
 * after one successful PreferenceStore read.
 */
package com.drarerix.maker.core.report

import android.content.Context
import android.os.Bundle
import com.bytedance.common.utility.NetworkClient
import com.lemon.faceu.datareport.manager.DataReportHelper
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lm.components.report.ReportConfigProvider
import com.lm.components.report.applog.AppLogInfoService
import com.lm.components.thread.event.Event
import com.lm.components.thread.event.EventCenter
import com.lm.components.thread.event.EventListener
import com.lm.components.utils.DeviceUtils
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.events.AbversSetEvent
import com.drarerix.maker.common.utlis.ChannelUtils
import com.drarerix.maker.core.init.modules.BaseModule
import com.drarerix.maker.core.service.AppLogService

class ReportModule : BaseModule() {
    companion object {
        /**
         * Set true only after PreferenceStore was actually read. Until then, abEnabled keeps its
         * default of true.
         */
        private var abFetched = false
        private var abEnabled = true
        private var prefName = "faceu_libra_serverab_info"
        private var abVidKey = "serverABVid"


        /**
         * 返回是否启用埋点上报；要求刷新或尚未读取过开关时重新读取开关
         * @param refreshAb 是否重新读取开关
         */
        fun resolveAbEnabled(refreshAb: Boolean): Boolean {
            var abSwitch: Int
            // With refreshAb false and a value already read, the cached abEnabled is returned
            // without touching PreferenceStore. Otherwise the switch is read again.
            when (refreshAb) {
                true -> abSwitch = fetchAbSwitch()
                false -> if (abFetched) {
                    return abEnabled
                } else {
                    abSwitch = fetchAbSwitch()
                }
            }
            // Example: a stored 1 sets abEnabled false, and later calls with false keep returning
            // false. A -1 or any other value leaves abEnabled as it was.
            when (abSwitch) {
                0 -> abEnabled = true
                1 -> abEnabled = false
                -1 -> {}
            }
            return abEnabled
        }

        /**
         * 读取埋点开关配置：0 表示启用，1 表示关闭，未能读取时返回 -1
         */
        private fun fetchAbSwitch(): Int {
            // Returns 0 without setting abFetched, so reporting counts as enabled for now and the
            // next call reads again.
            if (!AppConfig.isInitialized()) {
                return 0
            }
            val sessionId = PreferenceStore.getInstance()
            var abSwitchFetched: Int = -1
            // A null store yields -1, which leaves abEnabled unchanged.
            if (sessionId != null) {
                abSwitchFetched = PreferenceStore.getInstance().getInt(20151, 0)
                abFetched = true
            }
            return abSwitchFetched
        }
    }

    private var bundleCache: Bundle? = null

    override fun doInit(context: Context) {
        DataReportManager.getInstance().init(context, true, true, object : ReportConfigProvider {
            override fun getCustomBundle(): Bundle? {
                // The first non-null bundle is reused. A null result is fetched again on the next
                // call.
                if (bundleCache != null) {
                    return bundleCache
                }
                bundleCache = AppLogService().getAppLogParams(context)
                return bundleCache
            }

            override fun getConfig(type: StatsPltf): ReportConfigProvider.Config {
                val b = ReportConfigProvider.Config()
                b.setAppName("faceu_oversea")
                b.setChannel(ChannelUtils.getChannel(context))
                // TOUTIAO takes the local device id from DeviceUtils; every other platform takes
                // the server device id.
                if (type == StatsPltf.TOUTIAO) {
                    b.setDeviceId(DeviceUtils.getDeviceId())
                } else {
                    b.setDeviceId(AppLogInfoService.getInstance().serverDeviceId)
                }
                b.setVersionCode(5141)
                b.setVersionName("5.1.4")
                // UM gets a fixed key string; every other platform gets the same numeric id as a
                // string.
                if (type == StatsPltf.UM) {
                    b.setAppId("YOUR_UMENG_APP_KEY")
                } else if (type == StatsPltf.TOUTIAO) {
                    b.setAppId(1373.toString())
                } else {
                    b.setAppId(1373.toString())
                }
                return b
            }

            override fun getNetworkClient(): NetworkClient? {
                return ReportNetworkClient()
            }

            override fun isEnabled(sorts: StatsPltf): Boolean {
                // UM is always disabled. Other platforms follow the cached switch, with no forced
                // re-read.
                if (sorts == StatsPltf.UM) return false
                return resolveAbEnabled(false)
            }
        })
        EventCenter.getInstance().register("AbversSetEventextends", abversListener)
        DataReportManager.getInstance().setCallback(ReportCallbackHolder)
        DataReportHelper.setDataProvider(ReportDataProvider())
    }

    private val abversListener = object : EventListener {
        override fun onEvent(event: Event) {
            if (event is AbversSetEvent) {
                // The vid is reported first, then the same value is set as the manager's AB
                // version.
                reportAbVid(event.abversValue)
                DataReportManager.getInstance().updateAbVersion(event.abversValue)
            }
        }
    }


    /**
     * 上报ABVid，只上报到头条平台
     *
     * @param abVid ABVid
     */
    private fun reportAbVid(abVid: String?) {
        val vidMap: MutableMap<String, String> = HashMap(1)
        // A null vid is sent as an empty string, so the map always holds exactly one entry.
        vidMap[abVidKey] = abVid ?: ""
        DataReportManager.getInstance().reportCustomInfo(prefName, vidMap, StatsPltf.TOUTIAO)
    }

}
