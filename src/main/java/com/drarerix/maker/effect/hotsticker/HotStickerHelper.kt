/*
 * Stores the hot first sticker as a JSON string in a private SharedPreferences file and parses it
 * back into a HotStickerEntity. saveHotSticker writes the string and readHotSticker reads it. The
 * object's init gets the preferences from AppConfig's context on first access.
 */
package com.drarerix.maker.effect.hotsticker

import android.content.Context
import android.content.SharedPreferences
import com.lemon.faceu.sdk.utils.Logger
import com.drarerix.maker.common.account.AppConfig
import org.json.JSONObject

object HotStickerHelper {

    private const val TAG = "HotStickerHelper"
    private const val PREF_NAME = "FaceU_hot_first_sticker"
    private const val KEY_HOT_FIRST_STICKER = "key_hot_first_sticker"

    private val preferences: SharedPreferences

    /**
     * AppConfig's context must be available before this object is first touched.
     */
    init {
        val context: Context = AppConfig.getInstance().context
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun readHotSticker(): HotStickerEntity? {
        val value = preferences.getString(KEY_HOT_FIRST_STICKER, null)
        // A null JSON is saved as an empty string, which reads back here as no sticker.
        return if (value.isNullOrEmpty()) {
            null
        } else try {
            val json = JSONObject(value)
            // Missing keys fall back to false or an empty string, and isValid rejects such
            // entries.
            val enable = json.optBoolean("enable")
            val reportName = json.optString("report_name")
            val iconUrl = json.optString("icon_url")
            val deepLink = json.optString("deeplink")
            HotStickerEntity(enable, reportName, iconUrl, deepLink)
        } catch (e: Exception) {
            Logger.e(TAG, "getHotStickerBySp error: $e")
            null
        }
    }

    fun saveHotSticker(json: JSONObject?) {
        preferences.edit().putString(KEY_HOT_FIRST_STICKER, json?.toString() ?: "").apply()
    }
}
