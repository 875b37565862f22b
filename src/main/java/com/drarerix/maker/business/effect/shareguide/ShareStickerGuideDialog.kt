/*
 * A guide dialog that asks the user to share an effect. Nothing is built until showDialog runs: it
 * inflates the layout, binds the views and their clicks, shows the dialog, then subscribes to
 * AuthStatusEvent on EventCenter. Every way out removes that subscription, both through the
 * dismiss override and through the dismiss listener. Each "show", "cancel" and "share" is reported
 * with mEffectId. Call setCallback before showDialog, because the clicks and the login listener
 * use the callback.
 */
package com.drarerix.maker.business.effect.shareguide

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lemon.faceu.facade.R
import com.lemon.ltcommon.util.postToUiThread
import com.lm.components.imagecache.ImageCache
import com.lm.components.thread.event.Event
import com.lm.components.thread.event.EventCenter
import com.lm.components.thread.event.EventListener
import com.drarerix.maker.common.events.auth.AuthStatus
import com.drarerix.maker.common.events.auth.AuthStatusEvent

class ShareStickerGuideDialog : Dialog {

    /**
     * Set by setCallback. Reading it before then throws, because it is lateinit.
     */
    private lateinit var mCallbackSticker: ShareGuideCallback

    private var subtitleView: TextView? = null
    private var closeButton: ImageView? = null
    private var guideImageView: ImageView? = null
    private var confirmButton: TextView? = null

    private var subtitle: String? = null
    private var btnTitle: String? = null
    private var mPicUrl: String? = null
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private var mEffectId = 0L

    /**
     * Assigned only in showDialog. Calling removeListener or dismiss before showDialog throws,
     * because it is lateinit.
     */
    private lateinit var mListener: EventListener

    constructor(context: Context) : super(context)

    /**
     * Any null text or url leaves the layout's own content in place.
     */
    constructor(context: Context, effectId: Long, subtitle: String?,
                btnTitle: String?, picurl: String?): this(context) {
        this.subtitle = subtitle
        this.btnTitle = btnTitle
        this.mPicUrl = picurl
        this.mEffectId = effectId
    }

    fun setCallback(callbackSticker: ShareGuideCallback) {
        this.mCallbackSticker = callbackSticker
    }

    fun showDialog() {
        val rootView = LayoutInflater.from(context)
                .inflate(R.layout.share_sticker_guide_dialog_layout, null)

        setContentView(rootView)
        bindViews(rootView)

        setCanceledOnTouchOutside(false)
        show()

        // Ends the event subscription however the dialog closes.
        setOnDismissListener { removeListener() }

        mListener = object : EventListener {
            override fun onEvent(event: Event?) {
                if (event is AuthStatusEvent) {

                    // Only LOGIN_SUCCESS is forwarded, so the callback only ever receives true
                    // from here. Any other status is ignored and the listener stays registered.
                    val isSuccess = event.status === AuthStatus.LOGIN_SUCCESS
                    if (isSuccess) {
                        mCallbackSticker.onLoginResult(isSuccess)
                        removeListener()
                    }
                }
            }
        }
        // Uses the same "AuthStatusEvent" key that removeListener unregisters with.
        registerListener()

        ShareGuideReporter.report("show", mEffectId)
    }


    private fun bindViews(view: View) {
        subtitleView = view.findViewById(R.id.save_sub_title)
        closeButton = view.findViewById(R.id.btn_close)
        guideImageView = view.findViewById(R.id.iv_guide_img)
        confirmButton = view.findViewById(R.id.btn_guide_confirm)

        closeButton?.setOnClickListener {
            dismiss()
            mCallbackSticker.onCancel()
            ShareGuideReporter.report("cancel", mEffectId)
        }

        // Does not dismiss. The dialog stays open and keeps listening for a login.
        confirmButton?.setOnClickListener {
            mCallbackSticker.onShare()
            ShareGuideReporter.report("share", mEffectId)
        }

        if (subtitle != null && subtitleView != null) {
            subtitleView?.text = subtitle
        }

        if (btnTitle != null && confirmButton != null) {
            confirmButton?.text = btnTitle
        }

        if (mPicUrl != null) {
            // Loads through the application context, so the request does not hold the dialog's
            // context.
            ImageCache.loadBitmap(context.applicationContext, mPicUrl!!, object : ImageCache.ImageLoadCallback {
                override fun onSuccess(url: String, bitmap: Bitmap) {
                    // Only show the image if it still belongs to the current url
                    val picUrl = mPicUrl
                    // Drops a result whose url no longer matches mPicUrl.
                    if (picUrl != null && picUrl == url) {
                        // Sets the view on the UI thread.
                        postToUiThread {
                            bitmap?.let {
                                // The view gets a copy made with the original's config, or
                                // ARGB_8888 when that is null, and keeps the original's
                                // mutability.
                                val bitmap = it.copy(it.config ?: Bitmap.Config.ARGB_8888, it.isMutable)
                                guideImageView?.setImageBitmap(bitmap)
                            }
                        }
                    }
                }

                // On failure the layout's default image stays.
                override fun onFailed() {
                }
            })
        }
    }

    fun registerListener() {
        EventCenter.getInstance().register("AuthStatusEvent", mListener)
    }

    fun removeListener() {
        EventCenter.getInstance().unregister("AuthStatusEvent", mListener)
    }

    override fun dismiss() {
        super.dismiss()
        removeListener()
    }
}
