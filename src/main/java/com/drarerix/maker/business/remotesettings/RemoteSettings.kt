/*
 * Fetches remote app settings from the server and writes each section into local stores.
 * pullSettings is the entry point: for a new user it waits for a device-registration callback,
 * otherwise it schedules at once. schedulePull hands a DelayedRepeatTask to the network pool, so
 * SettingsPullTask runs immediately and once more after delaySeconds. Each run builds the URL from
 * the providers list and the shared debugMode flag, reports a begin event and sends the request,
 * and a successful response goes to applySettings.
 */
package com.drarerix.maker.business.remotesettings

import android.os.Build
import com.alibaba.fastjson.JSON
import com.lemon.faceu.contants.UrlHostManagerV2
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.sdk.utils.Logger
import com.lm.components.networks.NetworkManager
import com.lm.components.networks.request.NetRequest
import com.lm.components.report.DeviceConfigListener
import com.lm.components.report.register.DeviceRegisterManager
import com.lm.components.thread.ThreadPool
import com.lm.components.thread.thread.TaskType
import com.drarerix.maker.business.effect.saveEffectBoardIconInfo
import com.drarerix.maker.business.effect.saveFilterBoardIconInfo
import com.drarerix.maker.business.web.h5.H5DataManager
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.shareconfigstg.ShareConfigStorage
import com.drarerix.maker.effect.hotsticker.HotStickerHelper
import org.json.JSONObject

object RemoteSettings {

    /**
     * Assigned only on the new-user path; each such call registers another listener, and this
     * field keeps just the latest.
     */
    private lateinit var listener: DeviceRegistrationListener

    /**
     * Read by buildRequestUrl when a pull actually runs, not when it was scheduled, so the last
     * value set wins.
     */
    private var debugMode: Boolean = false

    /**
     * Keeps delaySeconds from construction but reads debugMode when the callback fires; every
     * registration-info change schedules a fresh pair of pulls.
     */
    private class DeviceRegistrationListener(private var delaySeconds: Long) :
        DeviceConfigListener {
        override fun onDidLoadLocally(success: Boolean) {
        }

        override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
            RemoteSettings.schedulePull(debugMode, delaySeconds)
        }

        override fun onRemoteConfigUpdate(success: Boolean, noPreviousDid: Boolean) {
        }
    }

    // 立即执行一次，延迟 delaySeconds 秒后再执行一次
    private class DelayedRepeatTask(val task: Runnable, private val delaySeconds: Long) : Runnable {

        override fun run() {
            task.run()
            // The delay is in milliseconds, so delaySeconds 5 waits 5000 ms; the inner task is
            // re-queued, not this wrapper, so it does not recur.
            ThreadPool.executeDelayed(
                task,
                "request settings thread",
                TaskType.NETWORK,
                delaySeconds * 1000
            )
        }
    }

    private class SettingsPullTask : Runnable {

        override fun run() {
            // Exceptions from building the URL or starting the request are reported as a fail
            // status event and logged.
            try {
                val url = buildRequestUrl()
                trackEvent("pull_oversea_settings_resource_begin")
                NetworkManager.getInstance()
                    .request(url, SettingsPullCallback())

            } catch (e: Exception) {
                trackEvent(
                    "pull_oversea_settings_resource_status",
                    "status" to "fail"
                )
                Logger.e("RemoteSettingsRequest", "failed to pull remote settings", e.printStackTrace())
            }
        }

        private class SettingsPullCallback : NetRequest.Callback {

            /**
             * Hands the whole JSON response to applySettings; a failure response is only logged,
             * with no status event.
             */
            override fun onSuccess(request: NetRequest?, response: JSONObject?) {
                Logger.d("RemoteSettingsRequest", "re = $response")
                applySettings(response!!)
            }

            override fun onFailure(request: NetRequest?, response: JSONObject?) {
                Logger.d("RemoteSettingsRequest", "re = $response")
            }
        }
    }

    fun pullSettings(debug: Boolean, delaySeconds: Long) {
        // New users defer the pull until device registration reports a change; existing users pull
        // without waiting.
        if (AppConfig.getInstance().isNewUser) {
            debugMode = debug
            listener =
                DeviceRegistrationListener(
                    delaySeconds
                )
            DeviceRegisterManager.getInstance()
                .addListener(listener)
        } else {
            this.schedulePull(debug, delaySeconds)
        }
    }

    private fun schedulePull(debug: Boolean, delaySeconds: Long) {
        debugMode = debug
        ThreadPool.execute(
            DelayedRepeatTask(
                SettingsPullTask(),
                delaySeconds
            ), "request settings thread", TaskType.NETWORK
        )
    }

    /**
     * With no params the event is sent bare; otherwise the pairs become a map, e.g. "status" to
     * "fail" gives {status=fail}.
     */
    private fun trackEvent(event: String, vararg params: Pair<String, String>) {
        if (params.isEmpty()) {
            DataReportManager.getInstance().reportEvent(event, StatsPltf.TOUTIAO)
        } else {
            DataReportManager.getInstance().reportEventWithParams(
                event,
                mapOf(*params),
                arrayOf(StatsPltf.TOUTIAO)
            )
        }
    }

    /**
     * 接口请求成功之后，应用
     * */
    private fun applySettings(response: JSONObject) {
        // The success event is reported first, before any section is read.
        trackEvent(
            "pull_oversea_settings_resource_status",
            "status" to "success"
        )
        // data and app are read with getJSONObject, which throws if either is absent, while every
        // later section uses opt* and tolerates absence.
        val appData = response.getJSONObject("data").getJSONObject("app")
        val domainConfig = appData.optJSONObject("faceu_api_domain")
        domainConfig?.also {
            // The api entry is reparsed with fastjson into a mutable map before it replaces the
            // API hosts.
            UrlHostManagerV2.updateApiHosts(JSON.parse(it["api"].toString()) as MutableMap<String, Any>)
        }
        saveEffectBoardIconInfo(appData.optJSONObject("op_effect_icon"))
        saveFilterBoardIconInfo(appData.optJSONObject("op_filter_icon"))
        val tipsData = appData.optJSONObject("op_new_coming")
        // A missing section is stored as an empty string, overwriting whatever the previous pull
        // saved.
        PreferenceStore.getInstance()
            .setString("tips_data_key", tipsData?.toString() ?: "")
        val afterShootingOp = appData.optJSONObject("op_after_shooting_operation")
        PreferenceStore.getInstance()
            .setString("sys_op_decorate_pic_json", afterShootingOp?.toString() ?: "")
        val douyinConfig = appData.optJSONObject("faceu_share_douyin_config")
        if (douyinConfig != null) {
            // The share config is updated only when the section exists and storage returns an
            // instance; a missing config string becomes empty.
            ShareConfigStorage.getInstance()?.let { config ->
                config.updateConfig(
                    douyinConfig.optString("config"),
                    AppConfig.getInstance().context.applicationContext
                )
            }
        }
        // The share sections are kept as JSON for ShareSettingsFacade; a missing one stores "".
        PreferenceStore.getInstance()
            .setString("share_settings_json", appData.optJSONObject("faceu_share_settings")?.toString() ?: "")
        PreferenceStore.getInstance()
            .setString("douyin_share_settings_json", appData.optJSONObject("faceu_douyin_share_settings")?.toString() ?: "")
        // The feedback page the settings' Feedback item opens (key 21011).
        PreferenceStore.getInstance().setString(21011, appData.optString("faceu_feedback_url"))
        HotStickerHelper.saveHotSticker(appData.optJSONObject("faceu_op_sticker_hot_first"))

        val h5ResponseData = appData.optJSONObject("faceu_new_user_survey")
        val h5UrlDataArr = appData.optJSONObject("faceu_op_h5")?.optJSONArray("h5")
        // Survey data and the h5 array are passed on even when null, leaving H5DataManager to
        // handle absent sections.
        H5DataManager.updateConfig(h5ResponseData, h5UrlDataArr)
    }

    private fun buildRequestUrl(): String {
        // Providers returning null give empty strings, which are dropped before joining so no
        // doubled & appears.
        val queryString: String = providers.asSequence()
            .map { it.toQueryString() }
            .filter { it.isNotEmpty() }
            .joinToString("&")
        // debug and default both mirror debugMode; e.g. debugMode true gives debug=1&default=1,
        // followed by the joined provider parameters.
        return "${UrlHostManagerV2.SETTINGS_URL}?app=1&debug=${if (debugMode) 1 else 0}" +
                "&device_platform=android&os_version=${Build.VERSION.SDK}&default=${if (debugMode) 1 else 0}&${queryString}"
    }
}
