/*
 * Arranges the top buttons of a publish preview screen, and it drives the screen's send area and
 * system bar state. resetLayout places the cancel button and the edit button along the top edge,
 * below the status bar, and collapses the next button and the save view. setupSendView looks up
 * the send views from a root view and keeps them in fields. setSendVisible and
 * setOnShareClickListener use those fields later, so setupSendView must run first. setImmersive
 * pairs two calls: entering saves the current system UI flags, and exiting writes them back.
 */
package com.drarerix.maker.business.decorate

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.maya_faceu_android.record.textview.RecordTextViewProvider
import com.lemon.faceu.facade.R
import com.lemon.faceu.uimodule.view.EffectsButton
import com.lemon.faceu.uimodule.view.EffectsButton.EffectsButtonClickListener
import com.lemon.faceu.uimodule.view.ImageTextBtn
import com.lemon.ltcommon.extension.dpToPx
import com.lm.components.log.LogUtil
import com.lm.components.utils.ClickDebounce
import com.lm.components.utils.ScreenUtils
import my.maya.android.sdk.service_seek.ServiceLocator

/**
 * Lays out the preview buttons and the send area of the publish page.
 */
public class PublishBottomDecorate(private val mContext: Context,
                            private val mBtnEdit: ImageTextBtn,
                            private val mBtnCancel: ImageTextBtn,
                            private val mBtnNext: ImageTextBtn,
                            private val mCVSave : SaveCircleView) {

    /**
     * Set by setupSendView and null before it runs, so setSendVisible does nothing until then.
     */
    private var publishSendContainer: RelativeLayout? = null
    private var publisherSendName: RelativeLayout? = null
    private var publishSendLayout: FrameLayout? = null
    private var sendButton: EffectsButton? = null
    /**
     * Holds the system UI flags captured by the most recent immersive enter, and is 0 until then;
     * an exit with no earlier enter therefore writes 0 to the decor view.
     */
    private var savedSystemUiVisibility: Int = 0

    /**
     * Both top buttons lose their text and share one top margin of status bar height plus 16dp;
     * for example, a 50px status bar at density 2 gives 50 + 32 = 82px.
     */
    public fun resetLayout(){
        mBtnCancel.setBtnText(R.string.str_empty)

        val statusBarHeight: Int = ScreenUtils.getStatusBarHeight(mContext)

        val rightMargin = 16.dpToPx().toInt()

        val heightMargin = statusBarHeight + rightMargin

        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        // This height is in raw pixels, while the margins are converted from dp.
        params.height = 100
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.setMargins(20.dpToPx().toInt(), heightMargin, 0, 0)
        mBtnCancel.setLayoutParams(params)

        val params1: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // -1 is RelativeLayout.TRUE, the value addRule takes for a parent-alignment verb.
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)

        params1.setMargins(0, heightMargin, rightMargin, 0)
        mBtnEdit.setLayoutParams(params1)
        mBtnEdit.setBtnText(R.string.str_empty)

        // hide the next button and the save view
        val params2: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(0, 0)
        // Zero size, no clicks and GONE are all applied, so the next button takes no space and
        // ignores taps.
        mBtnNext.setLayoutParams(params2)
        mBtnNext.setClickable(false)
        mBtnNext.setVisibility(View.GONE)

        val params3: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(0, 0)
        mCVSave.setLayoutParams(params3)
        mCVSave.setClickable(false)
        mCVSave.setVisibility(View.GONE)
    }

    /**
     * When permissionTopTip is non-empty, it becomes a text view from RecordTextViewProvider
     * inside the publisher name layout; sendLayoutVisible shows or hides the container and the
     * name group together.
     */
    public fun setupSendView(context: Context, lifecycle : LifecycleOwner, permissionTopTip : String?, rootView: View, sendLayoutVisible : Boolean) {

        publishSendContainer = rootView.findViewById(R.id.publish_send_container)
        publisherSendName = rootView.findViewById(R.id.tv_publisher_send_name)
        publishSendLayout = rootView.findViewById(R.id.fl_publish_send)

        sendButton = rootView.findViewById(R.id.btn_publish_send)

        // The !! throws if the root view has no name group.
        val recordSendGroup: ViewGroup = rootView.findViewById<ViewGroup>(R.id.tv_publisher_send_name_group)!!

        if (permissionTopTip != null && permissionTopTip.length > 0) {
            // The safe call gives null when ServiceLocator finds no provider.
            val vg = ServiceLocator.getService(RecordTextViewProvider::class.java)?.obtainView(context, 14f, permissionTopTip, lifecycle)
            this.publisherSendName?.addView(vg)
        }

        if (sendLayoutVisible) {
            recordSendGroup.setVisibility(View.VISIBLE)
            publishSendContainer?.setVisibility(View.VISIBLE)
        } else {
            publishSendContainer?.setVisibility(View.GONE)
            recordSendGroup.setVisibility(View.GONE)
        }
    }

    public fun setSendVisible(visible : Boolean){
        publishSendContainer?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Every click is logged, then dropped when ClickDebounce reports a fast click, so quick
     * repeated taps do not each run the callback.
     */
    private class ShareClickListener(private val shareToDuoshan: () -> Unit) : EffectsButtonClickListener {

        override fun onClickEffectButton() {
            LogUtil.d("PublisherImPreviewProxy", "shareToDuoshan.invoke()")
            if (ClickDebounce.isFastClick())
                return

            shareToDuoshan.invoke()
        }
    }

    public fun setOnShareClickListener(shareToDuoshan: () -> Unit){
        // Does nothing while sendButton is still null, that is, before setupSendView has found it.
        sendButton?.setOnClickEffectButtonListener(ShareClickListener(shareToDuoshan))
    }

    // Returns the flags in place before the change, so they can be restored later.
    private fun enterImmersiveMode(activity: Activity): Int {
        val window = activity.window
        val decorView = window.decorView
        val mActivitySystemUiVisibility = decorView.systemUiVisibility

        // On a notched screen, FULLSCREEN is cleared so the status bar stays shown while content
        // lays out behind it; otherwise the status bar is hidden as well. Both branches keep the
        // other flags that were already set.
        var flag: Int
        if (ScreenUtils.hasNotch(decorView.context)) {
            // Kotlin's infix and/or share one precedence and apply left to right, so the clear
            // happens before the layout flags are added.
            flag = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv() or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            flag = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        decorView.systemUiVisibility = flag

        return mActivitySystemUiVisibility
    }

    public fun setImmersive(enter: Boolean, fragmentDecorate : BaseDecorateFragment?) {

        if (enter) {
            // The !! throws if the fragment or its activity is null, while the exit branch below
            // simply skips in that case.
            savedSystemUiVisibility = enterImmersiveMode(fragmentDecorate?.activity!!)
        } else {
            fragmentDecorate?.activity?.window?.decorView?.systemUiVisibility = savedSystemUiVisibility
        }
    }

}
