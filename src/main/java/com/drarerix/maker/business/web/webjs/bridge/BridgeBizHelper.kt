/*
 * Keeps one bottom-anchored dialog for the web bridge at a time, opens web pages, posts
 * share-option events and turns deeplink URIs into web URLs. The shared dialog field holds at most
 * one dialog. Showing a new dialog first dismisses the current one. The dismiss listener clears
 * the field only while it still refers to the dialog being dismissed.
 */
package com.drarerix.maker.business.web.webjs.bridge

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import com.lemon.faceu.facade.R
import com.lemon.faceu.sdk.utils.Logger
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.events.ShareOptionEvent
import com.drarerix.maker.core.deeplink.DeeplinkHelper
import com.lemon.faceu.web.WebJsLauncher
import org.json.JSONException
import org.json.JSONObject

object BridgeBizHelper {
    private const val TAG = "BridgeBizHelper"

    private var dialog: Dialog? = null
    private var showFlag: Boolean? = false

    fun showBridgeDialog(ctx: Context, contentView: View) {
        Logger.d(TAG, "showBridgeDialog")
        dialog?.dismiss()
        dialog = Dialog(ctx, R.style.BottomDialog)
        // The old dialog's dismiss listener can fire after the field already holds the new dialog,
        // so the identity check keeps the new dialog from being set to null.
        dialog?.setOnDismissListener { if (dialog === it) dialog = null }
        dialog?.setContentView(contentView)
        val layoutParams = contentView.layoutParams
        // The content view is stretched to the full display width in pixels, so the bottom sheet
        // spans the screen.
        layoutParams.width = ctx.resources.displayMetrics.widthPixels
        contentView.layoutParams = layoutParams
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setWindowAnimations(R.style.BottomDialog_Animation)
        dialog?.show()
    }

    fun dismissBridgeDialog() {
        dialog?.dismiss()
    }

    fun openWebview(ctx: Context, url: String) {
        Logger.d(TAG, "openWebview URL = $url")
        WebJsLauncher().openWebPage(ctx, url)
    }

    fun postShowEvent(data: String) {
        EventCenter.getInstance().post(ShareOptionEvent(data))
        try {
            // The event is posted before parsing, so listeners get the raw string even when it is
            // not JSON. A parse failure leaves showFlag unchanged, and a missing "isShow" key
            // gives false.
            showFlag = JSONObject(data).optBoolean("isShow")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns "" for a null URI or a host other than "web" or "jumptobrowser". If the extracted
     * URL is the literal "config", it is replaced by the stored preference 20195, which defaults
     * to "".
     */
    fun resolveUrl(uri: Uri?): String {
        var url = ""
        if (uri != null) {
            if ("web" == uri.host) {
                url = DeeplinkHelper.getWebUrl(uri)
            } else if ("jumptobrowser" == uri.host) {
                url = DeeplinkHelper.getBrowserUrl(uri)
            }

            if ("config" == url) {
                // USER_INFO_HOT_URL
                url = PreferenceStore.getInstance().getString(20195, "")
            }
        }
        return url
    }
}
