/*
 * Keeps the ordered list of H5 entries to show, with at most one survey item placed first and the
 * activity entries after it, and hands them out through a rotating index. loadConfig builds the
 * list from JSON strings cached in PreferenceStore. updateConfig clears the list, rebuilds it from
 * fresh JSON and writes that JSON back to the same keys. It then posts H5EntranceDataOkEvent when
 * hasNewEntrance is set. The list is only touched inside synchronized(this), while the flags and
 * surveyUrl are volatile and are written outside the lock.
 */
package com.drarerix.maker.business.web.h5

import android.text.TextUtils
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.sdk.utils.Logger
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.business.web.event.H5EntranceDataOkEvent
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * h5页面数据管理
 *
 */
object H5DataManager {
    /**
     * 当前是否有可用的问卷项
     */
    @Volatile
    private var surveyReady = false
    /**
     * Set when an update brings a survey deeplink that differs from surveyUrl, or at least one
     * valid activity entry; updateConfig posts its event only while this is true.
     */
    @Volatile
    private var hasNewEntrance = false
    /**
     * Index of the entry last handed out; getNextEntry advances it modulo the list size.
     */
    private var currentIndex = 0
    /**
     * h5活动页面列表
     */
    private val entries = ArrayList<H5EntranceInfo>(3)
    @Volatile
    private var surveyUrl: String = ""

    /**
     * The survey is added before the activity entries in both load and update, so this returns the
     * survey whenever one was accepted.
     */
    fun getFirstEntry(): H5EntranceInfo? {
        synchronized(this) {
            return if (entries.size > 0) entries[0] else null
        }
    }

    /**
     * Advances before reading: with 3 entries and currentIndex 2, the index becomes 3 % 3 = 0 and
     * entries[0] is returned.
     */
    fun getNextEntry(): H5EntranceInfo? {
        var entry: H5EntranceInfo? = null
        synchronized(this) {
            val size = entries.size
            if (size == 0) {
                return null
            }
            currentIndex++
            currentIndex %= size
            entry = entries[currentIndex]
        }
        return entry
    }

    fun getCurrentEntry(): H5EntranceInfo? {
        synchronized(this) {
            // currentIndex is checked against the size, so an out-of-range index returns null
            // instead of throwing.
            return if (currentIndex < entries.size) entries[currentIndex] else null
        }
    }

    /**
     * 判断新用户进入时间与当前时间相差是否超过1天
     */
    private fun isOverOneDay(): Boolean {
        // The difference is taken as an absolute value, so an enter time in the future also
        // counts; the limit is 86,400,000 ms.
        return Math.abs(AppConfig.getInstance().newUserEnterTime - System.currentTimeMillis()) > 1000 * 60 * 60 * 24
    }

    fun resetIndex() {
        // After a reset, getCurrentEntry returns the first entry and getNextEntry returns the second
        // (or the first again when there is only one).
        currentIndex = 0
    }

    /**
     * 加载所有活动项配置 包括 (问卷和其他h5里的活动)
     */
    fun loadConfig() {
        // The survey goes first so it lands at index 0. Neither step clears the list, so new items
        // join whatever it already holds.
        loadSurveyConfig()
        loadEntranceConfig()
    }

    // 加载问卷信息
    private fun loadSurveyConfig() {
        // A user who already clicked, is not new, or entered over a day ago gets no survey item,
        // and surveyReady keeps its value.
        if (isSurveyDisabled()) {
            return
        }
        val pref = PreferenceStore.getInstance()
        val json = pref.getString("settings_sys_h5_survey_json_string", "")
        try {
            // With nothing cached, the default empty string is not valid JSON, so this throws and
            // the catch sets surveyReady to false.
            val obj = JSONObject(json)
            val enable = obj.optBoolean("enable", true)
            val iconUrl = obj.optString("icon_url")
            val deeplink = obj.optString("deeplink")
            val reportName = obj.optString("report_name")
            val e = H5EntranceInfo(enable, iconUrl, deeplink, reportName, 0)
            if (!e.isValid) {
                return
            }
            synchronized(this) {
                entries.add(e)
            }
            // surveyUrl is kept for needMarkClicked and for the change check in updateSurvey.
            surveyUrl = deeplink
            surveyReady = true
        } catch (e: JSONException) {
            e.printStackTrace()
            surveyReady = false
        }
    }

    private fun isSurveyDisabled(): Boolean {
        return AppConfig.getInstance().isH5Clicked || isOverOneDay() ||
                !AppConfig.getInstance().isNewUser
    }

    // 加载活动入口配置
    private fun loadEntranceConfig() {
        val pref = PreferenceStore.getInstance()
        // An empty string, which updateEntrances stores for a null array, makes JSONArray throw,
        // and the outer catch then adds nothing.
        val json = pref.getString("settings_sys_h5_entrance_json_array_string", "[]")
        val enters = ArrayList<H5EntranceInfo>()
        try {
            val array = JSONArray(json)
            val length = array.length()
            for (index in 0 until length) {
                // Each element has its own try, so a malformed element is logged and skipped while
                // the later ones are still read.
                try {
                    val obj = array.getJSONObject(index) ?: continue
                    val e = H5EntranceInfo(
                        obj.optBoolean("enable", true),
                        obj.optString("icon_url"),
                        obj.optString("deeplink"),
                        obj.optString("report_name"),
                        obj.optInt("weight")
                    )
                    if (e.isValid) {
                        enters.add(e)
                    }
                } catch (e: JSONException) {
                    Logger.w("H5DataManager", "resetData: " , e)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        synchronized(this) {
            entries.addAll(enters)
        }
    }

    /**
     * @param survey 问卷相关配置
     * @param entrance 活动配置
     */
    fun updateConfig(survey: JSONObject?, entrance: JSONArray?) {
        // The survey and then the entrances are added back after this clear, in that order.
        synchronized(this) {
            entries.clear()
            currentIndex = 0
        }
        updateSurvey(survey)
        updateEntrances(entrance)
        if (hasNewEntrance) {
            EventCenter.getInstance().post(H5EntranceDataOkEvent())
        }
    }

    private fun updateSurvey(obj: JSONObject?) {
        // Every early exit blanks the cached survey string, so the next loadSurveyConfig fails to
        // parse it and adds no survey.
        if (isSurveyDisabled() || obj == null) {
            PreferenceStore.getInstance().setString("settings_sys_h5_survey_json_string", "")
            return
        }
        // 缓存
        val deeplink = obj.optString("deeplink")
        if (TextUtils.isEmpty(deeplink)) {
            PreferenceStore.getInstance().setString("settings_sys_h5_survey_json_string", "")
            return
        }
        // A deeplink equal to the current surveyUrl still re-adds the entry and refreshes the
        // cache, but flags no event.
        run {
            val enable = obj.optBoolean("enable", true)
            val iconUrl = obj.optString("icon_url")
            val reportName = obj.optString("report_name")
            val info = H5EntranceInfo(enable, iconUrl, deeplink, reportName, 0)
            if (!info.isValid) {
                // run is inline, so this return leaves updateSurvey itself, and an invalid item is
                // neither added nor cached.
                return
            }
            synchronized(this) {
                entries.add(info)
            }
            surveyReady = true
            // The comparison runs before surveyUrl is overwritten, so a first survey or a changed
            // deeplink raises the flag.
            if (deeplink != surveyUrl) hasNewEntrance = true
            surveyUrl = deeplink
            PreferenceStore.getInstance().setString("settings_sys_h5_survey_json_string", obj.toString())
        }
    }

    private fun updateEntrances(entrances: JSONArray?) {
        if (entrances == null) {
            PreferenceStore.getInstance().setString("settings_sys_h5_entrance_json_array_string", "")
            return
        }
        // The whole array is cached as received, including elements that fail isValid;
        // loadEntranceConfig filters them again.
        val json = entrances.toString()
        PreferenceStore.getInstance().setString("settings_sys_h5_entrance_json_array_string", json)
        val enters = ArrayList<H5EntranceInfo>()
        val length = entrances.length()
        for (index in 0 until length) {
            try {
                val obj = entrances.getJSONObject(index) ?: continue
                val e = H5EntranceInfo(
                    obj.optBoolean("enable", true),
                    obj.optString("icon_url"),
                    obj.optString("deeplink"),
                    obj.optString("report_name"),
                    obj.optInt("weight")
                )
                if (e.isValid) {
                    enters.add(e)
                    // A single valid element is enough to raise the flag, even when the same
                    // entries were present before.
                    hasNewEntrance = true
                }
            } catch (e: JSONException) {
                Logger.w("H5DataManager", "resetData: " , e)
            }
        }
        synchronized(this) {
            entries.addAll(enters)
        }
    }

    /**
     * h5活动列表中存在有效页面的出口
     */
    fun hasEntry(): Boolean {
        synchronized(this) {
            return entries.size > 0
        }
    }

    /**
     * 根据h5页面{@param contentUrl}判断是否为问卷页面
     */
    fun needMarkClicked(contentUrl: String): Boolean {
        // Exact match against the deeplink of the last accepted survey; it is false until a survey
        // has been accepted.
        return surveyReady && contentUrl == surveyUrl
    }

    fun report(eventId: String) {
        var entry: H5EntranceInfo? = null
        // The entry is read under the lock, and the report is sent after the lock is released.
        synchronized(this) {
            if (entries.isEmpty()) {
                return
            }
            if (currentIndex >= entries.size) {
                return
            }
            entry = entries[currentIndex]
        }

        val url = entry?.getContentUrl() ?: ""
        val reportName = entry?.getReportName() ?: ""
        // Nothing is reported if either the report name or the URL is empty.
        if (TextUtils.isEmpty(reportName) || TextUtils.isEmpty(url)) {
            return
        }
        // The event carries the content URL as "url" and the report name as "project".
        val map: MutableMap<String, String> = HashMap(2)
        map["url"] = url
        map["project"] = reportName
        DataReportManager.getInstance().report(eventId, map, StatsPltf.TOUTIAO)
    }
}
