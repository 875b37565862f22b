/*
 * Builds and drives a bottom sheet that shows a sticker's unlock card and a sliding share-app
 * panel. showEffect picks a card by the effect's unlock mode and wires its callback, which either
 * shares straight to a resolved app, opens the panel, dispatches a deeplink or opens a follow
 * link. The card callbacks, the panel click listener and the posted share tasks all read and write
 * one ShareInfo, whose shareType (0 picture, 2 link) decides how a panel tap is shared.
 * slideAnimator and shareLayoutShown move the panel and a guideline together. Callers attach, call
 * showEffect, forward onResume, and call performDestroy so late callbacks stop.
 */
package com.drarerix.maker.core.deeplink

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.libeffect.R
import com.lemon.ltcommon.util.NetworkUtils
import com.lemon.ltcommon.util.postToMainThread
import com.lemon.ltui.util.ViewUtils
import com.lm.components.utils.AppUtils
import com.lm.components.utils.ToastUtils
import com.lm.share.ShareDialogHelper
import com.lm.share.ShareInfo
import com.lm.share.ShareInitializer
import com.lm.share.ShareItemsBuilder
import com.lm.share.ShareLauncher
import com.lm.share.pojo.ShareAppType
import com.lm.share.view.ChooseShareLayout
import com.lm.share.view.SharePlatformLayout
import com.drarerix.maker.business.web.webjs.bridge.BridgeBizHelper
import com.drarerix.maker.effect.action.EffectActionHelper
import com.drarerix.maker.effect.share.BaseCardHolder
import com.drarerix.maker.effect.share.BitmapShareCard
import com.drarerix.maker.effect.share.DownloadImageCard
import com.drarerix.maker.effect.share.ShareCardListener
import com.drarerix.maker.effect.share.TransparentCard
import com.drarerix.maker.effect.share.UnlockCard
import com.drarerix.maker.effect.unlock.UnlockSuccessDialog
import java.lang.ref.WeakReference
import java.util.HashMap

class StickerUnlockShareView(activity: Activity, container: ViewGroup) {
    /**
     * Weak, so this view does not keep the activity from being collected; every use re-reads it
     * and skips its work once it is cleared.
     */
    private val activityRef: WeakReference<Activity>
    /**
     * Also weak; a cleared container means no card is built and attach/detach do nothing.
     */
    private val containerRef: WeakReference<ViewGroup>
    private val rootView: View
    private var listener: ShareCardListener? = null

    // 解锁，分享面板
    private val shareLayout: ChooseShareLayout
    /**
     * Runs 1 to 0 on each start; the update listener turns that value into a slide whose direction
     * depends on shareLayoutShown at the time of the frame.
     */
    private val slideAnimator: ValueAnimator

    /**
     * Shared by the card callbacks, the panel click handler and the posted share tasks; shareType
     * routes panel taps in onShareAppClicked.
     */
    private var shareInfo: ShareInfo = ShareInfo()
    /**
     * Set by performDestroy; the picture callback and both posted share tasks return early once it
     * is true.
     */
    private var destroyed: Boolean = false

    private var shareLayoutShown: Boolean = false
    /**
     * Kept so the posted share tasks, which run later, know which effect supplies the link, title
     * and report fields.
     */
    private var currentEffect: EffectActionHelper? = null

    // 卡片
    private lateinit var preview: BaseCardHolder

    /**
     * Builds the view once; the panel starts invisible and with the default share types until a
     * mode narrows them.
     */
    init {
        this.activityRef = WeakReference(activity)
        this.containerRef = WeakReference(container)

        val inflater = LayoutInflater.from(activity)
        // Inflated without attaching; attach adds it to the container later.
        this.rootView = inflater.inflate(R.layout.layout_effects_share_main, container, false)

        this.slideAnimator = ValueAnimator.ofFloat(1f, 0f)

        // SHARE LAYOUT
        this.shareLayout = rootView.findViewById<View>(R.id.share_items_container) as ChooseShareLayout
        this.shareLayout.visibility = View.INVISIBLE
        this.shareLayout.setShowTitle(false)
        this.shareLayout.setShareAppTypes(*ShareItemsBuilder.getDefaultTypes())
        this.shareLayout.setOnShareItemClickLsn(object : SharePlatformLayout.OnShareItemClickListener {
            override fun onShareItemClick(shareAppType: ShareAppType) {
                this@StickerUnlockShareView.onShareAppClicked(shareAppType)
            }
        })
        // When the panel reports it is hidden, the whole container is cleared, the flag is dropped
        // before the animator starts so frames take the hiding branch, and the listener is told
        // the sheet is back.
        this.shareLayout.setShowStateChangeLsn(object : ChooseShareLayout.ShowStateChangeListener {
            override fun onShowStateChanged(show: Boolean) {
                if (!show) {
                    detach()
                    this@StickerUnlockShareView.shareLayoutShown = false
                    this@StickerUnlockShareView.slideAnimator.start()
                    listener?.show()
                }
            }
        })

        // LISTENERS
        val guideline = rootView.findViewById<View>(R.id.gl_preview) as Guideline
        val previewContainer = rootView.findViewById<View>(R.id.effect_share_preview) as View
        // Consumes touches on the card area so they never reach the root view's handler, which
        // would otherwise exit on every tap.
        previewContainer.setOnTouchListener(ConsumeTouchListener)

        // With height H and value v: shown gives pos = v*H (H down to 0, sliding up), hidden gives
        // pos = (1-v)*H (0 up to H, sliding down). The guideline end is H - pos, so the card rises
        // with the panel. Example: H = 600, shown, v = 0.25 gives translation 150 and guideEnd
        // 450.
        this.slideAnimator.addUpdateListener { animation ->
            val pos: Int
            if (shareLayoutShown) {
                pos = (((animation.animatedValue as Float) * shareLayout.shareLayoutHeight).toInt())
            } else {
                pos = ((1 - ((animation.animatedValue as Float).toDouble())) * shareLayout.shareLayoutHeight).toInt()
            }

            shareLayout.translationY = pos.toFloat()
            val layoutParams = guideline.layoutParams as ConstraintLayout.LayoutParams;
            layoutParams.guideEnd = shareLayout.shareLayoutHeight - pos
            guideline.layoutParams = layoutParams
        }

        // A press outside the card and panel exits; returning true also keeps events from reaching
        // views behind the sheet.
        this.rootView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener?.exit()
            }

            true
        }
    }

    /**
     * Picture mode wins only when a bitmap is given; otherwise locked beats link/deeplink, which
     * beats follow. If no branch matches, no card is built and preview stays uninitialized.
     */
    fun showEffect(actionHelper: EffectActionHelper, cardIndex: Int, bitmap: Bitmap?) {
        this.currentEffect = actionHelper

        if (actionHelper.isUnlockBySharePicture() && bitmap != null) {
            showSharePicturePreview(actionHelper, cardIndex, bitmap)
        } else {
            if (actionHelper.isLocked()) {
                showLockedPreview(actionHelper)
            } else if (actionHelper.isUnlockByShareLink() || actionHelper.isUnlockByDeeplink()) {
                // 分享链接和分享链接跳转时都显示链接预览卡片
                showShareLinkPreview(actionHelper)
            } else if (actionHelper.isUnlockByFollowWeibo() || actionHelper.isUnlockByFollowDouyin()) {
                showFollowPreview(actionHelper)
            }
        }

        // The popup-shown event is reported for every unlocked effect, whichever card was built.
        if (!actionHelper.isLocked()) {
            reportStickerEvent("show_unclock_sticker_popup", null, null, actionHelper)
        }
    }

    /**
     * Picture mode (shareType 0). With a configured target app the image is shared straight to it;
     * otherwise the panel opens so the user picks one.
     */
    private fun showSharePicturePreview(actionHelper: EffectActionHelper, cardIndex: Int, bitmap: Bitmap) {

        // With the container gone, no card or callback is created.
        val viewGroup = this.containerRef.get()
        if (viewGroup != null) {
            this.preview = BitmapShareCard(viewGroup)
            this.preview.bindLayout()
            this.preview.setActionText(actionHelper.lv1BtnText)
            this.preview.setDescription(actionHelper.lv1Text)
            (this.preview as BitmapShareCard).setBitmap(bitmap, cardIndex)

            // 0: picture share mode
            this.shareInfo.shareType = 0
            (this.preview as BitmapShareCard).setResultCallback { savePath ->
                val shareApp: ShareAppType? = resolveShareType(actionHelper)
                // Checked inside the callback because the card reports its saved file
                // asynchronously and may do so after performDestroy.
                if (destroyed) {
                    return@setResultCallback
                }

                // No fixed target app: the user picks one from the panel, which later routes back
                // through onShareAppClicked with shareType 0.
                if (shareApp == null) {
                    onSharePictureReady(actionHelper, savePath)
                } else {
                    this@StickerUnlockShareView.shareInfo.filePath = savePath

                    // Unlock and exit are reported here before the posted share task opens its
                    // dialog; offline, only a toast is shown and nothing is unlocked.
                    if (NetworkUtils.isConnected()) {
                        val activity = this@StickerUnlockShareView.activityRef.get()
                        if (activity != null) {

                            this@StickerUnlockShareView.shareInfo.shareType = 0
                            this@StickerUnlockShareView.shareInfo.filePath = savePath
                            listener?.unlock(true)
                            this@StickerUnlockShareView.shareImageToApp(shareApp)

                            reportStickerEvent("unclock_sticker_successed",
                                    "share_where", shareApp.shareWhere, actionHelper)
                            listener?.exit()
                        }
                    } else {
                        val activity = this@StickerUnlockShareView.activityRef.get()
                        if (activity != null) {
                            ToastUtils.makeText(activity, activity.getString(R.string.str_net_error_tips), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only picture and link modes get a fixed target; the first matching flag wins in the order
     * friend circle, WeChat, QQ zone, QQ, Weibo. Example: both WeChat and QQ flags set gives
     * WE_CHAT. Every other case returns null, which callers treat as "show the panel".
     */
    private fun resolveShareType(actionHelper: EffectActionHelper): ShareAppType? {
        var result: ShareAppType? = null
        val showLoginBar = actionHelper.isUnlockBySharePicture() || actionHelper.isUnlockByShareLink()
        if (showLoginBar) {
            if (actionHelper.isShareToFriendCircle()) result = ShareAppType.FRIEND_CIRCLE
            else if (actionHelper.isShareToWeChat()) result = ShareAppType.WE_CHAT
            else if (actionHelper.isShareToQQZone()) result = ShareAppType.QQ_ZONE
            else if (actionHelper.isShareToQQ()) result = ShareAppType.QQ
            else if (actionHelper.isShareToWeibo()) result = ShareAppType.SINA_WEIBO
        }

        return result
    }

    /**
     * Stores the file and mode before opening the panel so a later tap shares this picture.
     */
    private fun onSharePictureReady(actionHelper: EffectActionHelper, savePath: String) {
        val appTypes = getShareAppTypes(actionHelper)
        this.shareInfo.filePath = savePath
        this.shareInfo.shareType = 0

        this.showShareLayout()
        this.shareLayout.setShowTitle(false)

        // Without an activity the panel opens with whatever types it already had.
        if (appTypes == null) {
            return
        }

        this.shareLayout.setShareAppTypes(*appTypes)
    }

    /**
     * The flag guard keeps a second call from restarting the slide; the flag must be set before
     * start so frames use the showing branch.
     */
    private fun showShareLayout() {
        if (!this.shareLayoutShown) {
            this.shareLayoutShown = true
            this.shareLayout.visibility = View.VISIBLE
            this.shareLayout.setShowTitle(false)

            this.slideAnimator.start()
            // Tells the listener the card sheet is giving way to the panel; the hide path calls
            // show when the panel goes away.
            listener?.dismiss()
        }
    }

    /**
     * The list is fixed; the effect is not consulted, and null comes only from a collected
     * activity.
     */
    private fun getShareAppTypes(actionHelper: EffectActionHelper): Array<ShareAppType>? {
        val activity = this.activityRef.get()
        if (activity != null) {
            return arrayOf(
                    ShareAppType.WE_CHAT,
                    ShareAppType.FRIEND_CIRCLE,
                    ShareAppType.SINA_WEIBO,
                    ShareAppType.QQ,
                    ShareAppType.QQ_ZONE
            )
        } else {
            return null
        }
    }

    /**
     * This card gets no result callback here, so a locked effect shows text, button label and
     * image only.
     */
    private fun showLockedPreview(actionHelper: EffectActionHelper) {

        val viewGroup = this.containerRef.get()
        if (viewGroup != null) {
            this.preview = UnlockCard(viewGroup, actionHelper)
            this.preview.bindLayout()
            this.preview.setDescription(actionHelper.lv1Text)
            this.preview.setActionText(actionHelper.lv1BtnText)
            this.preview.loadImage(actionHelper.lv1ImageUrl)
        }
    }

    /**
     * Link mode (shareType 2). For deeplink unlocks the link is opened in the app instead of
     * shared, and that alone counts as unlocked.
     */
    private fun showShareLinkPreview(actionHelper: EffectActionHelper) {
        val viewGroup = this.containerRef.get()
        if (viewGroup != null) {
            // This card downloads the share image and hands its saved path to the callback below.
            this.preview = DownloadImageCard(viewGroup)
            this.preview.bindLayout()
            this.preview.setDescription(actionHelper.lv1Text)
            this.preview.setActionText(actionHelper.lv1BtnText)
            this.preview.loadImage(actionHelper.lv1ImageUrl)

            (this.preview as DownloadImageCard).setImageUrl(actionHelper.shareImageUrl)
            // 2: link share mode
            shareInfo.shareType = 2

            (this.preview as DownloadImageCard).setResultCallback { savePath ->
                val activity = this@StickerUnlockShareView.activityRef.get()
                if (activity != null) {

                    // Deeplink mode needs no network check or share dialog: dispatching the link
                    // is itself reported to the listener as an unlock.
                    if (actionHelper.isUnlockByDeeplink()) {
                        val urlLink = getShareLink(actionHelper)
                        val deeplink = DeeplinkHelper(Uri.parse(urlLink))
                        deeplink.dispatch(activity)
                        listener?.unlock(true, true)
                        listener?.exit()
                    } else {
                        // 直接进入分享
                        val shareApp = resolveShareType(actionHelper)
                        // No fixed app: open the panel, whose taps go to shareLinkToApp because
                        // shareType is 2.
                        if (shareApp == null) {
                            showShareLayoutIfAvailable(actionHelper)
                        } else if (NetworkUtils.isConnected()) {

                            // Click and success are both reported and exit called before
                            // shareLinkToApp, which only posts its work.
                            reportStickerEvent("click_unclock_sticker_share",
                                    "share_where", shareApp.shareWhere, actionHelper)
                            this@StickerUnlockShareView.shareInfo.imageUrl = actionHelper.shareImageUrl
                            this@StickerUnlockShareView.shareInfo.pageUrl = getShareLink(actionHelper)

                            this@StickerUnlockShareView.shareInfo.filePath = savePath
                            this@StickerUnlockShareView.shareInfo.shareType = 2
                            listener?.unlock(true, true)

                            reportStickerEvent("unclock_sticker_successed",
                                    "share_where", shareApp.shareWhere, actionHelper)
                            listener?.exit()

                            this@StickerUnlockShareView.shareLinkToApp(shareApp)
                        } else {
                            val activity = this@StickerUnlockShareView.activityRef.get()
                            if (activity != null) {
                                ToastUtils.makeText(activity, activity.getString(R.string.str_net_error_tips), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * getShareAppTypes is non-null while the activity lives, so this opens the panel only while
     * the activity is alive.
     */
    private fun showShareLayoutIfAvailable(actionHelper: EffectActionHelper) {
        if (getShareAppTypes(actionHelper) != null) {
            showShareLayout()
        }
    }

    /**
     * Both the container and the activity must still exist; the click action captures that
     * activity.
     */
    private fun showFollowPreview(actionHelper: EffectActionHelper) {
        val viewGroup = this.containerRef.get()
        if (viewGroup != null) {
            val activity = this@StickerUnlockShareView.activityRef.get()
            if (activity != null) {
                this.preview = TransparentCard(viewGroup)
                this.preview.bindLayout()
                this.preview.setDescription(actionHelper.lv1Text)
                this.preview.setActionText(actionHelper.lv1BtnText)
                this.preview.loadImage(actionHelper.lv1ImageUrl)

                (this.preview as TransparentCard).setClickAction {
                    // An effect that is neither Douyin nor Weibo follow leaves the click without
                    // reporting, opening or unlocking.
                    val shareType: String?
                    if (actionHelper.isUnlockByFollowDouyin()) shareType = "attention.douyin"
                    else if (actionHelper.isUnlockByFollowWeibo()) shareType = "attention.weibo"
                    else return@setClickAction

                    reportStickerEvent("click_unclock_sticker_share",
                            "share_where", shareType, actionHelper)
                    reportStickerEvent("unclock_sticker_successed",
                            "share_where", shareType, actionHelper)

                    var link = actionHelper.lv1Link
                    var fallback = actionHelper.lv1AlternativeLink
                    // link and fallback may be packed as "link$$fallback"
                    val split = link.split("\$\$")
                    if (split.size >= 2) {
                        link = split[0]
                        fallback = split[1]
                    }

                    // The app link is used only when the matching app is installed; otherwise the
                    // fallback opens in a web view.
                    val installApp = if (actionHelper.isUnlockByFollowDouyin()) {
                        AppUtils.isAppInstalled(activity, "com.ss.android.ugc.aweme")
                    } else {
                        AppUtils.isAppInstalled(activity, "com.sina.weibo")
                    }

                    if (installApp && !TextUtils.isEmpty(link)) {
                        val uri = Uri.parse(link)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // Needed in case the link resolves to another app's task; the flag starts
                        // it there rather than on top of this activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } else if (!TextUtils.isEmpty(fallback)) {
                        BridgeBizHelper.openWebview(activity, fallback)
                    }

                    // Reached even when neither link nor fallback was opened, so the follow still
                    // counts as unlocked.
                    listener?.unlock(true, true)
                    listener?.exit()
                }
            }
        }
    }

    fun attach() {
        val viewGroup = this.containerRef.get()
        // Adds the root view; calling attach twice would add it again, which Android rejects for a
        // view that already has a parent.
        viewGroup?.addView(rootView)

        // Initialises the share library with the application context rather than the activity.
        ShareInitializer.init(rootView.context.applicationContext)
    }

    fun detach() {
        val viewGroup = this.containerRef.get()
        // Clears every child of the container, not only this view's root.
        viewGroup?.removeAllViews()
    }

    /**
     * Returns true only if the panel was open and is now sliding away; the flag is cleared before
     * start so frames take the hiding branch.
     */
    fun hideShareLayout(): Boolean {
        if (this.shareLayoutShown) {
            this.shareLayoutShown = false
            this.shareLayout.hide()
            this.slideAnimator.start()

            return true
        } else {
            return false
        }
    }

    /** Back from a share app: the share list takes taps again. */
    fun onResume() {
        shareLayout.onResume()
    }

    fun setListener(listener: ShareCardListener) {
        this.listener = listener
    }

    fun performDestroy() {
        destroyed = true
        // No card exists when showEffect matched no mode or the container was gone.
        if (this::preview.isInitialized) {
            this.preview.release()
        }
    }

    /**
     * True only while the container lives, the root view is visible and it is that container's
     * direct child.
     */
    fun isVisible(): Boolean {
        val viewGroup = this.containerRef.get()

        return viewGroup != null && ViewUtils.isVisible(rootView) && (rootView.parent == viewGroup)
    }

    /**
     * Falls back to a string resource when the effect has no title; the subtitle below does the
     * same.
     */
    private fun getShareTitle(actionHelper: EffectActionHelper, context: Context): String? {
        return if (TextUtils.isEmpty(actionHelper.title))
            context.getString(R.string.str_effects_share_tilte)
        else
            actionHelper.title
    }

    private fun getShareSubTitle(actionHelper: EffectActionHelper, context: Context): String? {
        return if (TextUtils.isEmpty(actionHelper.subTitle))
            context.getString(R.string.str_effects_share_sub_tilte)
        else
            actionHelper.subTitle
    }

    /**
     * An empty lv1Link is replaced by a fixed default link, so the result is never empty.
     */
    private fun getShareLink(actionHelper: EffectActionHelper): String {
        return if (TextUtils.isEmpty(actionHelper.lv1Link))
            "faceu://web?url=http://link.example/Un9v/"
        else
            actionHelper.lv1Link
    }

    /**
     * Any shareType other than 0 or 2 ignores the tap.
     */
    private fun onShareAppClicked(shareType: ShareAppType) {
        if (shareInfo.shareType == 0) {
            shareImageToApp(shareType)
        } else if (shareInfo.shareType == 2) {
            shareLinkToApp(shareType)
        }
    }

    /**
     * Posted, so by the time it runs the view may be destroyed or the activity collected; each is
     * checked first.
     */
    private fun shareLinkToApp(shareType: ShareAppType) {
        postToMainThread {
            if (this@StickerUnlockShareView.destroyed) {
                return@postToMainThread
            }

            val activity = this@StickerUnlockShareView.activityRef.get()
            if (activity != null) {
                val actionHelper = this@StickerUnlockShareView.currentEffect
                if (actionHelper != null) {
                    this@StickerUnlockShareView.shareInfo.pageUrl = getShareLink(actionHelper)
                    if (TextUtils.isEmpty(this@StickerUnlockShareView.shareInfo.pageUrl)) {
                        return@postToMainThread
                    }

                    // Link mode uses the URL dialog; on confirm the title, description and image
                    // are filled in just before the share is launched with the clicked type.
                    ShareDialogHelper.showUrlShareDialog(activity, shareType, object : ShareDialogHelper.ShareDialogCallback {
                        override fun onSelected(appType: ShareAppType) {
                            this@StickerUnlockShareView.shareInfo.title = getShareTitle(actionHelper, activity)
                            this@StickerUnlockShareView.shareInfo.desc = getShareSubTitle(actionHelper, activity)
                            this@StickerUnlockShareView.shareInfo.imageUrl = actionHelper.shareImageUrl
                            ShareLauncher.shareLocalContent(activity, this@StickerUnlockShareView.shareInfo, shareType)

                            // Unlock, exit and the success report happen as soon as the share is
                            // launched; the shared app's result is not waited for.
                            listener?.unlock(true, true)
                            listener?.exit()

                            reportStickerEvent("unclock_sticker_successed",
                                    "share_where", shareType.shareWhere, actionHelper)
                            shareLayout.onResume()
                        }

                        // Cancelling still exits the sheet but reports the unlock as failed.
                        override fun onCancel() {
                            listener?.exit()
                            listener?.unlock(false)
                            shareLayout.onResume()
                        }
                    })
                }
            }
        }
    }

    /**
     * Same flow as shareLinkToApp but through the plain dialog; pageUrl is still filled from the
     * effect's link.
     */
    private fun shareImageToApp(shareType: ShareAppType) {
        postToMainThread {
            if (this@StickerUnlockShareView.destroyed) {
                return@postToMainThread
            }

            val activity = this@StickerUnlockShareView.activityRef.get()
            if (activity != null) {
                val actionHelper = this@StickerUnlockShareView.currentEffect
                if (actionHelper != null) {
                    this@StickerUnlockShareView.shareInfo.pageUrl = getShareLink(actionHelper)
                    if (TextUtils.isEmpty(this@StickerUnlockShareView.shareInfo.pageUrl)) {
                        return@postToMainThread
                    }

                    ShareDialogHelper.show(activity, shareType, object : ShareDialogHelper.ShareDialogCallback {
                        override fun onSelected(appType: ShareAppType) {
                            this@StickerUnlockShareView.shareInfo.title = getShareTitle(actionHelper, activity)
                            this@StickerUnlockShareView.shareInfo.desc = getShareSubTitle(actionHelper, activity)
                            this@StickerUnlockShareView.shareInfo.imageUrl = actionHelper.shareImageUrl
                            ShareLauncher.shareLocalContent(activity, this@StickerUnlockShareView.shareInfo, shareType)

                            listener?.unlock(true, true)
                            listener?.exit()

                            reportStickerEvent("unclock_sticker_successed",
                                    "share_where", shareType.shareWhere, actionHelper)
                            shareLayout.onResume()
                        }

                        override fun onCancel() {
                            listener?.exit()
                            listener?.unlock(false)
                            shareLayout.onResume()
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * A null activity shows nothing and reports nothing; otherwise the popup is filled from
         * the effect's success fields.
         */
        fun showUnlockSuccessPopup(actionHelper: EffectActionHelper, activity: Activity?) {
            if (activity != null) {
                val popupWindow = UnlockSuccessDialog(activity)
                popupWindow.setTitleText(actionHelper.successTitle)
                popupWindow.setButtonText(actionHelper.successBtnText)
                popupWindow.setTextContent(actionHelper.successText)
                popupWindow.setImageUrl(actionHelper.successImageUrl)

                popupWindow.setOnConfirmListener(object : UnlockSuccessDialog.OnConfirmListener {
                    override fun onConfirm() {
                        reportStickerEvent("click_unlock_sticker_successed_popup",
                                null, null, actionHelper)
                    }
                })

                popupWindow.show()
                // Reported after show is called; the confirm listener reports its own click event.
                reportStickerEvent("show_unlock_sticker_successed_popup",
                        null, null, actionHelper)
            }
        }

        /**
         * In the companion so both the static popup and instance code can report. Every event
         * carries sticker id, name and bag; the extra key is added only when keyName is non-empty,
         * and a null or empty keyValue becomes "". Example: key "share_where" with value null
         * sends share_where = "".
         */
        private fun reportStickerEvent(event: String, keyName: String?, keyValue: String?, actionHelper: EffectActionHelper) {
            val params = HashMap<String, String>()
            params.put("sticker_id", actionHelper.stickerId)
            params.put("sticker", actionHelper.stickerName)
            params.put("sticker_bag", actionHelper.stickerBag)

            val vlue = if (TextUtils.isEmpty(keyValue)) "" else keyValue.toString()
            if (!TextUtils.isEmpty(keyName)) {
                params.put(keyName!!, vlue)
            }

            DataReportManager.getInstance().report(event, params, StatsPltf.TOUTIAO)
        }
    }
}
