/*
 * Gives page scripts four calls through the JsbridgeController this object is registered with.
 * Each call packs its arguments into a JSONObject under fixed keys. It then passes them, with a
 * bridge function name, to the shared JsDispatcher with no callback context.
 */
package com.drarerix.maker.business.web.webjs

import android.app.Activity
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext
import com.ss.android.adwebview.JsbridgeController
import org.json.JSONObject

/**
 * js调用类
 */
class JsApi(private var activity: BaseWebActivity) {
    /** Lets the ad page's bridge call these methods. */
    fun attach(controller: JsbridgeController) {
        controller.registerJsHandler(this)
    }

    fun detach(controller: JsbridgeController) {
        controller.unregisterJsHandler(this)
    }

    private fun buildCallback(callbackId: String): BridgeCallbackContext {
        return BridgeCallbackContext().setCallbackId(callbackId)
    }
    /**
     * 保存图片
     */
    fun savePic(fileName: String) {
        val jsonParser = JSONObject()
        jsonParser.put("fileName", fileName)
        // dispatch runs LMSave as a SavePicTask, while LMToggleMenuShare below is turned into a
        // posted event instead of a task.
        JsDispatcher.instance
                .dispatch(activity as Activity, "LMSave", jsonParser)
    }

    fun toggleMenuShare(isShow: Boolean) {
        val jsonParser = JSONObject()
        jsonParser.put("isShow", isShow)
        JsDispatcher.instance
                .dispatch(activity as Activity, "LMToggleMenuShare", jsonParser)
    }

    fun deepLink(deepLink: String) {
        val obj = JSONObject()
        obj.put("deepLink", deepLink)
        JsDispatcher.instance.dispatch(activity as Activity, "LMJumpToDeepLink", obj)
    }

    fun reportLog(key: String, token: String) {
        val obj = JSONObject()
        obj.put("logfile_key", key)
        // dispatch turns LMReportLog into a FeedBackUploadLogTask fed with this object.
        obj.put("qiniu_token", token)
        JsDispatcher.instance.dispatch(activity as Activity, "LMReportLog", obj)
    }
}
