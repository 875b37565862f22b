/*
 * Stores the effect-board and filter-board entry icon settings from a JSON object in
 * PreferenceStore and announces a new icon through EventCenter. Both functions follow the same
 * path. Null input resets the deeplink and project to "none" and the url to "", and an empty
 * deeplink does almost the same. A deeplink that targets the matching page is compared with a
 * stored id and, if it is new, saved and posted. A deeplink that targets any other page writes
 * nothing, so the earlier values stay.
 */
package com.drarerix.maker.business.effect

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.events.EffectFilterIconChangeEvent
import com.drarerix.maker.core.deeplink.DeeplinkHelper
import com.drarerix.maker.core.deeplink.DeeplinkParser
import org.json.JSONObject

/**
 * Reads effect_board_icon, effect_board_deeplink and effect_board_project; optString turns a
 * missing key into "".
 */
fun saveEffectBoardIconInfo(jsonObject: JSONObject?) {
    if (jsonObject == null) {
        PreferenceStore.getInstance().setString("sys_effect_board_icon_deeplink", "none")
        PreferenceStore.getInstance().setString("sys_effect_board_icon_url", "")
        PreferenceStore.getInstance().setString("sys_effect_board_icon_project", "none")
        return
    }

    val effectBoardIcon = jsonObject.optString("effect_board_icon")
    val effectBoardDeeplink = jsonObject.optString("effect_board_deeplink")
    var effectBoardProject = jsonObject.optString("effect_board_project")
    // An empty project becomes "none" before any write.
    if (TextUtils.isEmpty(effectBoardProject)) {
        effectBoardProject = "none"
    }

    if (TextUtils.isEmpty(effectBoardDeeplink)) {
        PreferenceStore.getInstance().setString("sys_effect_board_icon_deeplink", "none")
        PreferenceStore.getInstance().setString("sys_effect_board_icon_url", "")
        // Unlike the filter version, this branch keeps the project given in the JSON.
        PreferenceStore.getInstance().setString("sys_effect_board_icon_project", effectBoardProject)
    } else {
        val deepLinkHelper = DeeplinkHelper(Uri.parse(effectBoardDeeplink))
        val targetPage = deepLinkHelper.getTargetPage()
        if (DeeplinkParser.DeepLinkPage.EFFECT.getPage() == targetPage) {
            var id: String? = PreferenceStore.getInstance().getString("sys_effect_board_icon_id", null)
            // The id is the icon and deeplink joined, e.g. "i1" and "d1" give "i1d1"; a stored id
            // equal to it skips both the save and the event.
            val curId = effectBoardIcon + effectBoardDeeplink

            // this icon with this deeplink has been shown already
            if (id != null && id == curId) {
                Log.i("EffectFilterOpUtil", "saveEffectFilterIconInfoIfDeepLinkValid: already show this icon,ignore")
                return
            }

            PreferenceStore.getInstance().setString("sys_effect_board_icon_deeplink", effectBoardDeeplink)
            PreferenceStore.getInstance().setString("sys_effect_board_icon_url", effectBoardIcon)
            PreferenceStore.getInstance().setString("sys_effect_board_icon_project", effectBoardProject)

            // Type 1 marks the effect board; the filter function posts 2.
            EventCenter.getInstance().post(EffectFilterIconChangeEvent(1, effectBoardIcon))
        }
    }
}


/**
 * Same flow as saveEffectBoardIconInfo, but it reads the filter_board_* keys, writes the
 * sys_filter_board_icon_* preferences and matches the FILTER page.
 */
fun saveFilterBoardIconInfo(jsonObject: JSONObject?) {
    if (jsonObject == null) {
        PreferenceStore.getInstance().setString("sys_filter_board_icon_deeplink", "none")
        PreferenceStore.getInstance().setString("sys_filter_board_icon_url", "")
        PreferenceStore.getInstance().setString("sys_filter_board_icon_project",  "none")
        return
    }
    val effectBoardIcon = jsonObject.optString("filter_board_icon")
    val effectBoardDeeplink = jsonObject.optString("filter_board_deeplink")
    var effectBoardProject = jsonObject.optString("filter_board_project")
    if (TextUtils.isEmpty(effectBoardProject)) {
        effectBoardProject = "none"
    }

    if (TextUtils.isEmpty(effectBoardDeeplink)) {
        PreferenceStore.getInstance().setString("sys_filter_board_icon_deeplink", "none")
        PreferenceStore.getInstance().setString("sys_filter_board_icon_url", "")
        // The project is reset to "none" here even when the JSON supplied one.
        PreferenceStore.getInstance().setString("sys_filter_board_icon_project", "none")
    } else {
        val deepLinkHelper = DeeplinkHelper(Uri.parse(effectBoardDeeplink))
        val targetPage = deepLinkHelper.getTargetPage()
        if (DeeplinkParser.DeepLinkPage.FILTER.getPage() == targetPage) {
            var id: String? = PreferenceStore.getInstance().getString("sys_filter_board_icon_id", null)
            // A stored id equal to icon plus deeplink means this pair was already handled, so
            // nothing is saved or posted.
            val curId = effectBoardIcon + effectBoardDeeplink

            // this icon with this deeplink has been shown already
            if (id != null && id == curId) {
                Log.i("EffectFilterOpUtil", "saveEffectFilterIconInfoIfDeepLinkValid: already show this icon,ignore")
                return
            }

            PreferenceStore.getInstance().setString("sys_filter_board_icon_deeplink", effectBoardDeeplink)
            PreferenceStore.getInstance().setString("sys_filter_board_icon_url", effectBoardIcon)
            PreferenceStore.getInstance().setString("sys_filter_board_icon_project", effectBoardProject)

            // Type 2 marks the filter board for event listeners.
            EventCenter.getInstance().post(EffectFilterIconChangeEvent(2, effectBoardIcon))
        }
    }
}
