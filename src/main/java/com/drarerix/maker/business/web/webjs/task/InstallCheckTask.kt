/*
 * Tells JS whether an app package is installed. parseParams2 reads the package name from the
 * "android" key, and execute replies under "LMGetInfo" with "install" set to 1 or 0. parseParams2
 * must run first; otherwise the name is null and the reply is 0.
 */
package com.drarerix.maker.business.web.webjs.task

import android.app.Activity
import android.text.TextUtils
import com.lm.components.utils.PackageUtils
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext
import org.json.JSONObject

class InstallCheckTask(activity: Activity, callback: JsTask.TaskListener, private val bridgeCallbackContext: BridgeCallbackContext) : JsTask(activity, callback) {
    private var mPackageName: String? = null

    override fun execute() {
        // An empty name skips the package lookup entirely. Because optString returns "" for a
        // missing key, params without "android" also give 0.
        val installed = if (!TextUtils.isEmpty(mPackageName) && PackageUtils.isInstalled(getActivity(), mPackageName)) 1 else 0
        val resultObject = JSONObject()
        resultObject.put("install", installed)
        listener!!.onJsResult("LMGetInfo", resultObject, bridgeCallbackContext)
    }

    override fun parseParams2(params: String?) {
        try {
            val json = JSONObject(params)
            // A failed parse leaves mPackageName as it was.
            mPackageName = json.optString("android")
        } catch (e: Exception) {
            val msg = "parseParams error " + e
        }

    }

    override fun getTaskType(): Int {
        return 10
    }

    override fun cancelTask() {

    }

    override fun isSameTask(task: JsTask?): Boolean {
        return false
    }

    companion object
}
