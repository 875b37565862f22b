/*
 * Adds camera-state parameters to analytics event payloads. Both fill methods take a JSONObject or
 * map, or create an empty one on null. They look up the event's supported parameters as a bit set
 * and write fill_light, auto_save and delay_take where their bits are present. Values come from
 * the ParamProvider registered through setCallback; without one, fixed defaults are written.
 */
package com.lemon.faceu.datareport.manager

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

object SpecificParamHelper{

    private const val TAG = "SpecificParamHelper"

    fun fillJsonParams(event: String, params: JSONObject?): JSONObject {
        val obj: JSONObject = params?: JSONObject()
        applyParams(event, obj)
        return obj
    }

    fun fillMapParams(event: String, map: Map<String, Any>?): Map<String, Any> {
        // A null map becomes a fresh mutable map. A read-only map is passed on as it is, and
        // putMapParam then logs instead of writing.
        val map: Map<String, Any> = map?: mutableMapOf()
        applyParams(event, map)
        return map
    }

    private fun applyParams(event: String, params: Any) {
        val supportFlags = getEventFlags(event)
        // Each flag is tested on its own, so one event can receive several keys. For example,
        // take_long_video has 0x1|0x2|0x4 = 7 and gets all three.
        if (supportFlags and SUPPORT_FILL_LIGHT == SUPPORT_FILL_LIGHT) {
            putParam(params, "fill_light", getFillLightValue())
        }

        if (supportFlags and SUPPORT_AUTO_SAVE == SUPPORT_AUTO_SAVE) {
            // Modes 0 and 1 pass through as strings. Anything else, including the -1 returned when
            // no provider is set, becomes "default".
            val autoSaveValue = when(getAutoSaveMode()) {
                0 -> "0"
                1 -> "1"
                else -> "default"
            }

            putParam(params, "auto_save", autoSaveValue)
        }

        if (supportFlags and SUPPORT_DELAY_TAKE == SUPPORT_DELAY_TAKE) {
            // Only the value 1 reports "on", so the default 0 used without a provider reports
            // "off".
            putParam(params, "delay_take", if (getDelayTakeValue() == 1) "on" else "off")
        }
    }

    /**
     * Unlisted event names return 0, so applyParams writes nothing and the payload comes back
     * unchanged.
     */
    private fun getEventFlags(event: String): Int {
        return when(event) {
            "save_imitation_video", "take_imitation_video", "take_imitation_video_finish",
            "picture_save_picture", "take_picture",
            "video_save_video", "take_video" -> SUPPORT_FILL_LIGHT or SUPPORT_AUTO_SAVE

            "long_video_save", "take_long_video", "take_long_video_finish" -> SUPPORT_FILL_LIGHT or SUPPORT_DELAY_TAKE or SUPPORT_AUTO_SAVE

            "imitation_video_enter_share_page", "video_enter_share_page",
            "picture_enter_share_page", "picture_finish_share_social_media",
            "video_finish_share_social_media", "video_set_wallpaper",
            "imitation_video_finish_share_social_media" -> SUPPORT_FILL_LIGHT

            "long_video_enter_share_page", "long_video_finish_share_social_media" -> SUPPORT_FILL_LIGHT or SUPPORT_DELAY_TAKE

            else -> 0
        }
    }

    private const val SUPPORT_FILL_LIGHT = 0x1
    private const val SUPPORT_DELAY_TAKE = 0x2
    private const val SUPPORT_AUTO_SAVE = 0x4

    private fun putParam(params: Any, key: String, value: Any) {
        // On the JVM any java.util.Map passes the MutableMap check, so read-only maps also reach
        // putMapParam and are handled by its catch.
        when (params) {
            is MutableMap<*, *> -> putMapParam(params as MutableMap<String, Any>, key, value)
            is JSONObject -> putJsonParam(params, key, value)
            else -> Log.i(TAG, "params is an illegal type: ${params::class.java.name}")
        }
    }

    /**
     * A JSONException is caught and dropped, leaving the object without that key.
     */
    private fun putJsonParam(jsonObject: JSONObject, key: String, value: Any) {
        try {
            jsonObject.put(key, value)
        } catch (e: JSONException) {
        }

    }

    private fun putMapParam(map: MutableMap<String, Any>, key: String, value: Any) {
        try {
            map[key] = value
        } catch (e: UnsupportedOperationException) {
            Log.i(TAG, "params is a read-only map: ${map::class.java.name}")
        }
    }

    /**
     * One provider is shared by every caller of this object, and each setCallback call replaces
     * the previous one.
     */
    private var callback: SpecificParamHelper.ParamProvider? = null

    fun setCallback(callback: SpecificParamHelper.ParamProvider) {
        this.callback = callback
    }


    interface ParamProvider {
        fun getFillLightValue(): String

        fun getAutoSaveMode(): Int

        fun getDelayTakeValue(): Int
    }


    /**
     * Without a provider, fill_light is written as an empty string.
     */
    private fun getFillLightValue(): String {
        return callback?.getFillLightValue()?:""
    }

    private fun getAutoSaveMode(): Int {
        return callback?.getAutoSaveMode()?:-1
    }

    private fun getDelayTakeValue(): Int {
        return callback?.getDelayTakeValue()?:0
    }
}
