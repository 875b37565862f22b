/*
 * Turns bridge results into a callback message and runs it as JavaScript in the attached WebView.
 * Its Function3 shape matches what JsDispatcher.setCallback takes, so dispatcher results reach
 * dispatchCallback through invoke. Delivery needs setType(TYPE_NORMAL) and attachWebView first,
 * because webType starts at 0.
 */
package com.drarerix.maker.business.web.webjs

import android.os.Build
import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

class JsCallbackSender : Function3<String, JSONObject, String, Unit> {
    companion object {
        val TYPE_NORMAL = 1
        val TYPE_AD = 2
    }

    private var webType = 0
    private var adWebView: WebView? = null

    override fun invoke(type: String, params: JSONObject, callbackId: String) {
        dispatchCallback(type, params, callbackId)
    }

    fun setType(webType: Int) {
        this.webType = webType
    }

    fun attachWebView(adWebView: WebView) {
        this.adWebView = adWebView
    }

    fun dispatchCallback(code: String, data: JSONObject, callbackId: String) {
        // Only these five codes are sent; any other code, including setPageTitle, is ignored here.
        when (code) {
            "LMGetInfo", "LMMenuShare", "LMGetBannerMedia", "LMCamera", "LMShare" -> sendCallback(code, data, callbackId)
        }
    }

    private fun sendCallback(type: String?, params: JSONObject?, callbackId: String?) {
        // The message is {"__msg_type":"callback","__callback_id":id,"__params":params}, and
        // __params is left out when params is null.
        val dispatch = JSONObject()
        try {
            dispatch.put("__msg_type", "callback")
            dispatch.put("__callback_id", callbackId)
            if (null != params) {
                dispatch.put("__params", params)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val paramStr = buildJsScript(dispatch.toString())
        // evaluateJavascript is available from KitKat on; older versions fall back to loadUrl.
        if (webType == TYPE_NORMAL && null != adWebView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                adWebView!!.evaluateJavascript(paramStr, null)
            } else {
                adWebView!!.loadUrl(paramStr)
            }
        } else if (webType == TYPE_AD) {
            // no ad web view is attached, so nothing is delivered
        }
    }

    private fun buildJsScript(paramStr: String): String {
        // JSONObject.toString yields a JavaScript object literal, so it is inserted directly as
        // the handler's argument.
        return String.format("javascript:ToutiaoJSBridge._handleMessageFromToutiao(%s)", paramStr)
    }

}
