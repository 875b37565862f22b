/*
 * Holds shutter-ad state: a fixed table of raw animation resources mapped to file names, a cache
 * folder under the app's files directory, and ad metadata kept in a private SharedPreferences
 * file. getConfig rebuilds a ShutterConfig from the stored keys on every call, with missing keys
 * giving 0 or empty. reportAdEvent turns a config into string parameters, appends the caller's
 * pairs and sends the event. The folder path and preferences are fixed when the object is first
 * accessed, so AppConfig's context must be available by then.
 */
package com.drarerix.maker.business.shutter

import android.content.Context
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.facade.R
import com.drarerix.maker.common.account.AppConfig
import java.util.concurrent.locks.ReentrantLock

object ShutterAdStore {
    /**
     * Keys are raw resource ids. File names don't always match the resource names (R.raw.still
     * maps to enter_pic_edit_still.json), so look files up by id rather than deriving them.
     */
    private val resourceNames = mapOf(
        R.raw.video_to_gif to "video_to_gif.json",
        R.raw.autosave_full to "autosave_full.json",
        R.raw.autosave to "autosave.json",
        R.raw.button_scale to "button_scale.json",
        R.raw.camera_to_gif_full to "camera_to_gif_full.json",
        R.raw.camera_to_gif to "camera_to_gif.json",
        R.raw.camera_to_video_full to "camera_to_video_full.json",
        R.raw.camera_to_video to "camera_to_video.json",
        R.raw.still to "enter_pic_edit_still.json",
        R.raw.enter_pic_edit to "enter_pic_edit.json",
        R.raw.gif_stop to "gif_stop.json",
        R.raw.load_in_1 to "load_in_1.json",
        R.raw.load_loop to "load_loop.json",
        R.raw.save_failed to "save_failed.json",
        R.raw.save_pic to "save_pic.json",
        R.raw.save_success_1 to "save_success.json",
        R.raw.save_success_2 to "success_dismiss.json",
        R.raw.gif to "take_gif.json",
        R.raw.camera to "take_pic.json",
        R.raw.camera_full to "take_pic_full.json",
        R.raw.x_camera to "take_pic_2.json",
        R.raw.x_camera_full to "take_pic_full_2.json",
        R.raw.video_pause to "take_video_pause.json",
        R.raw.video to "take_video.json"
    )

    fun getResourceNames(): Map<Int, String> {
        return resourceNames
    }

    /**
     * Resolves to "<filesDir>/biz_shutter" with no trailing slash.
     */
    private val cacheDir = AppConfig.getInstance().context.filesDir.absolutePath + "/biz_shutter"

    fun getCacheDir(): String {
        return cacheDir
    }

    private const val PREF_NAME = "BIZ_SHUTTER_RES"
    private val prefs = AppConfig.getInstance().context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val lock = ReentrantLock()

    fun getConfig(): ShutterConfig {
        return loadAdInfo()
    }

    fun reportAdEvent(event: String, adInfo: ShutterConfig, vararg pairs: Pair<String, String>) {
        reportEvent(event, adInfo, *pairs)
    }

    private fun loadAdInfo(): ShutterConfig {
        // With an empty preferences file this builds ShutterConfig(0, 0, 0L, 0L, "", 0).
        val version = prefs.getInt("ad_version", 0)
        val status = prefs.getInt("ad_status", 0)
        val beginTime = prefs.getLong("ad_begin", 0L)
        val endTime = prefs.getLong("ad_end", 0L)
        // The elvis fallback ensures resource is a non-null String even if getString yields null.
        val resource = prefs.getString("ad_resource", "") ?: ""
        val downloadStatus = prefs.getInt("download_status", 0)
        return ShutterConfig(version, status, beginTime, endTime, resource, downloadStatus)
    }

    private fun reportEvent(event: String, adInfo: ShutterConfig, vararg pairs: Pair<String, String>) {
        // Caller pairs are added after the ad fields, so a pair with an existing key, such as
        // "ad_status" to "x", replaces the stored value in the report.
        val params = adInfoToParams(adInfo) + pairs
        DataReportManager.getInstance().report(event, params, StatsPltf.TOUTIAO)
    }

    /**
     * download_status is read into ShutterConfig but never reported.
     */
    private fun adInfoToParams(adInfo: ShutterConfig): Map<String, String> {
        // Numbers are sent as decimal strings, so a begin time of 0 is reported as "0", and
        // "ad_resource" carries the resourceUrl field.
        return mapOf(
                "ad_version" to adInfo.version.toString(),
                "ad_status" to adInfo.status.toString(),
                "ad_begin" to adInfo.beginTime.toString(),
                "ad_end" to adInfo.endTime.toString(),
                "ad_resource" to adInfo.resourceUrl
        )
    }
}
