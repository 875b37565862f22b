/*
 * Opens the URL from the "url" key of the JSON params through a VIEW intent with the BROWSABLE
 * category, then replies under "LMGetInfo" with an empty JSON object. The launch is posted to the
 * UI thread, but the reply is sent at once on the calling thread, so JS can get it before the
 * activity starts.
 */
package com.drarerix.maker.business.web.webjs.task

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext
import org.json.JSONObject

class OpenUrlTask(activity: Activity, callback: JsTask.TaskListener, private val bridgeCallbackContext: BridgeCallbackContext) : JsTask(activity, callback) {
    private var mOpenUrl: String? = null

    override fun execute() {
        // With an empty or unset URL, or no activity, nothing is launched and no reply is sent, so
        // the JS callback never fires.
        if (!TextUtils.isEmpty(mOpenUrl) && getActivity() != null) {
            getActivity().runOnUiThread {
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(mOpenUrl)
                )
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                getActivity().startActivity(intent)
            }

            listener!!.onJsResult("LMGetInfo", JSONObject(), bridgeCallbackContext)
        }
    }

    override fun parseParams2(params: String?) {
        try {
            val json = JSONObject(params)
            // optString gives "" when "url" is missing, and execute then does nothing.
            mOpenUrl = json.optString("url")
        } catch (e: Exception) {
            val msg = "parseParams error " + e
        }

    }

    override fun getTaskType(): Int {
        return 11
    }

    override fun cancelTask() {

    }

    override fun isSameTask(task: JsTask?): Boolean {
        return false
    }

    companion object
}
