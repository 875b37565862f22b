/*
 * Runs the shared multi-camera screen in a publish mode, with the ratio, settings, camera-type and
 * gallery controls kept hidden. create puts the action module and conversation id into the
 * arguments and records preference 20001 and the saved index on the instance; onDestroy writes
 * them back. initChildViews reads the module: 2 shows a conversation tip view and normal capture,
 * and 1 marks avatar creation. For module 1 a taken photo skips the decorate screen.
 * SaveAvatarTask writes the preview bitmap to a PNG on a pool thread, then posts
 * ApplyDecorationTask to the main thread, which hands the file to the editor callback and
 * finishes.
 */
package com.drarerix.maker.core.camera.publisher

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.android.maya_faceu_android.record.textview.RecordTextViewProvider
import com.lemon.faceu.contants.PathConstants
import com.lemon.faceu.editor.EditorCallback
import com.lemon.faceu.facade.R
import com.lemon.faceu.plugin.camera.decorate.DecorateManager
import com.lemon.faceu.plugin.camera.grid.GridCamera
import com.lemon.faceu.plugin.camera.grid.GridCameraManager
import com.lemon.faceu.uimodule.base.UiFragment
import com.lemon.faceu.uimodule.view.EffectsButton
import com.lemon.ltcommon.extension.DimensionExtension
import com.lm.components.log.Logger
import com.lm.components.thread.ThreadPool
import com.drarerix.maker.business.shutter.ShutterResourceManager
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.helper.BitmapFileSaver
import com.drarerix.maker.common.config.CommonConfig
import com.drarerix.maker.core.camera.CameraAction
import com.drarerix.maker.core.camera.MultiCameraFragment
import com.drarerix.maker.decorate.publisher.FaceuPublisherData
import com.drarerix.maker.gallery.MediaItem
import my.maya.android.sdk.service_seek.ServiceLocator
import java.io.File
import java.util.UUID
import org.json.JSONObject

class CameraPublishFragment : MultiCameraFragment() {

    companion object Companion {
        fun create(actionModule: Int, conversationId: String?, callback: EditorCallback?): CameraPublishFragment {
            // Current values are kept so that onDestroy can restore them
            val savedOption = PreferenceStore.getInstance().getInt(20001, 1)
            // The read happens before this write, so for module 1 savedOption still holds the
            // value from before it was forced to 1.
            if (actionModule == 1) {
                PreferenceStore.getInstance().setInt(20001, 1)
            }
            val savedIndex = CommonConfig.getSavedIndex()
            val fragment = CameraPublishFragment()
            val bundle = Bundle()
            bundle.putInt("action_module", actionModule)
            bundle.putString("send_im_name", conversationId)
            fragment.actionModule
            // Both values are stored on the instance rather than in the arguments bundle, and they
            // are what onDestroy restores.
            fragment.savedOption = Integer.valueOf(savedOption)
            fragment.savedIndex = Integer.valueOf(savedIndex)
            fragment.arguments = bundle
            fragment.editorCallback2 = callback
            return fragment
        }
    }

    /**
     * isPublishMode is set before super runs, so it is already true while the base view is built.
     * The callback and ShutterResourceManager changes here are undone in onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isPublishMode = true
        editorCallback2?.onCameraOpened()
        ShutterResourceManager.setEnabled(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Reverses onCreateView: it enables the shutter resources again and reports the camera closed
     * before the base view is torn down.
     */
    override fun onDestroyView() {
        ShutterResourceManager.setEnabled(true)
        editorCallback2?.onCameraClosed()
        super.onDestroyView()
    }

    /**
     * Tab selection follows the lifecycle: it is selected on every resume and unselected on every
     * pause.
     */
    override fun onResume() {
        super.onResume()
        onTabSelected()
    }

    override fun onPause() {
        super.onPause()
        onTabUnselected()
    }

    /**
     * Unregisters the grid camera fetched in initChildViews. The !! calls hold because both fields
     * default to 0 and create assigns them. Preference 20001 is restored only for module 1,
     * matching the only case in which create changed it.
     */
    override fun onDestroy() {
        super.onDestroy()
        GridCameraManager.getInstance().unregister(gridCamera)
        // Restore the values saved in create()
        if (actionModule == 1) {
            PreferenceStore.getInstance().setInt(20001, savedOption!!)
        }
        CommonConfig.saveIndex(savedIndex!!)
    }

    var editorCallback2: EditorCallback? = null

    private var gridCamera: GridCamera? = null

    /**
     * The back and tip views follow fragment visibility; onFragmentVisible shows them again.
     */
    override fun onFragmentInvisible(uiFragment: UiFragment?, animate: Boolean) {
        super.onFragmentInvisible(uiFragment, animate)
        backGroup?.setVisibility(View.GONE)
        backButton?.setVisibility(View.GONE)
        imTipsGroup?.setVisibility(View.GONE)
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        backGroup?.setVisibility(View.VISIBLE)
        backButton?.setVisibility(View.VISIBLE)
        imTipsGroup?.setVisibility(View.VISIBLE)
        // The shutter is also reset with mode 2 each time the fragment becomes visible again.
        shutterButton?.reset(2)
    }

    /**
     * The shown code uses 1 for avatar creation and 2 for conversation publishing. The default is
     * overwritten from the arguments in initChildViews.
     */
    private var actionModule: Int? = 2

    private var savedOption: Int? = 0

    private var savedIndex: Int? = 0

    override fun initChildViews(bundle: Bundle?) {
        val manager = GridCameraManager.getInstance()
        gridCamera = manager.getGridCamera()

        // This is read before super.initChildViews so the base setup sees it. A missing argument
        // yields null, which replaces the default of 2 and matches neither branch below.
        actionModule = arguments?.get("action_module") as? Int
        super.initChildViews(bundle)

        // The ratio stays pinned to 0. setCameraRatio forces it back after every switch.
        cameraRatio = 0

        settingButton?.setVisibility(View.GONE)
        ratioButton?.setVisibility(View.GONE)
        cameraTypeView?.setVisibility(View.GONE)

        // PICTURE is the default; module 2 switches it to NORMAL below.
        cameraAction = CameraAction.PICTURE

        galleryPreviewContainer?.setVisibility(View.GONE)
        openGalleryButton?.setVisibility(View.GONE)

        setupBackButton()

        when (actionModule) {
            2 -> {
                enterFrom = "im_publisher"

                imTipsView = rootView.findViewById(R.id.tv_im_tips)
                imTipsGroup = rootView.findViewById(R.id.tv_im_tips_group)
                imTipsGroup?.setVisibility(View.VISIBLE)
                imTipsView?.setVisibility(View.VISIBLE)

                // Read from the "send_im_name" key that create filled.
                publishConversationId = arguments?.get("send_im_name") as? String

                cameraAction = CameraAction.NORMAL

                val conversationId = publishConversationId
                // The provider view is added only when the id is non-empty and a context is
                // attached. Otherwise the tip group is shown with no child added.
                if (conversationId != null && conversationId.length > 0) {
                    context?.let {
                        // The provider is looked up through ServiceLocator, and again for
                        // attachActivity, so each call is skipped by ?. when none is registered.
                        val view: View? = ServiceLocator.get(RecordTextViewProvider::class.java)?.obtainView(it, 14.0f, publishConversationId, this)
                        if (activity != null) {
                            ServiceLocator.get(RecordTextViewProvider::class.java)?.attachActivity(this@CameraPublishFragment.activity!!, false)
                        }
                        imTipsView?.addView(view)
                    }
                }
            }
            1 -> {
                enterFrom = "create_avatar"
            }
        }

        // Dynamic icons are turned off for both the effect and the filter button in every module.
        effectBtnView.setDynamicIcon(false)
        filterBtnView.setDynamicIcon(false)
    }

    private var backGroup: ViewGroup? = null

    private var backButton: EffectsButton? = null

    private var imTipsView: RelativeLayout? = null

    private var imTipsGroup: ViewGroup?  = null

    private var publishSendContainer: RelativeLayout? = null

    /**
     * Finds the back views and makes the back button forward clicks to the host activity's
     * onBackPressed. It also hides the send container.
     */
    private fun setupBackButton() {
        backGroup = rootView.findViewById(R.id.fl_back_group)
        backButton = rootView.findViewById(R.id.btn_back)
        backGroup?.setVisibility(View.VISIBLE)
        backButton?.setVisibility(View.VISIBLE)
        backButton?.setBackgroundResource(R.drawable.editor_ic_return_w)
        backButton?.setOnClickEffectButtonListener(object : EffectsButton.EffectsButtonClickListener {
            override fun onClickEffectButton() {
                this@CameraPublishFragment.activity
                val activity1 = this@CameraPublishFragment.activity
                activity1?.onBackPressed()
            }
        })

        publishSendContainer = rootView.findViewById(R.id.publish_send_container)
        publishSendContainer?.setVisibility(View.GONE)

        // Runs last because it reads backButton's layout params, which are only available after
        // the findViewById above.
        adjustButtonLayout()
    }

    /**
     * Makes the back and switch-camera buttons 32dp wide, each with a 30dp margin toward its
     * screen edge: left for back, right for switch. Both casts need RelativeLayout parameters.
     */
    private fun adjustButtonLayout() {
        val intValue = DimensionExtension.dpToPx(32).toInt()
        val params1 = backButton?.getLayoutParams() as RelativeLayout.LayoutParams
        params1.width = intValue
        params1.leftMargin = DimensionExtension.dpToPx(30).toInt()
        backButton?.setLayoutParams(params1)
        val params2 = switchCameraButton?.getLayoutParams() as RelativeLayout.LayoutParams
        params2.width = intValue
        params2.rightMargin = DimensionExtension.dpToPx(30).toInt()
        switchCameraButton?.setLayoutParams(params2)
    }

    private var savedMode2: Int? = 0

    override fun initGridLayout() {
        super.initGridLayout()
        // The previous mode is kept before gridMode is forced to 1.
        savedMode2 = gridMode
        gridMode = 1
    }

    /**
     * Replaces the base entrance setup. It hides the H5 entrance and makes both the preview
     * container and the gallery button call openGallery(1).
     */
    override fun initH5Entrance() {
        h5EntranceLayout?.setVisibility(View.GONE)
        h5EntranceIcon?.setVisibility(View.GONE)
        galleryPreviewContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openGallery(1)
            }
        })
        var openGalleryBgId = R.drawable.camera_ic_photo_w
        // A cameraRatio of 2 picks the _b icon; any other value, including the pinned 0, keeps the
        // _w icon.
        if (cameraRatio == 2) {
            openGalleryBgId = R.drawable.camera_ic_photo_b
        }
        openGalleryButton.setBackgroundResource(openGalleryBgId)
        openGalleryButton.setOnClickEffectButtonListener(object : EffectsButton.EffectsButtonClickListener {
            override fun onClickEffectButton() {
                openGallery(1)
            }
        })
    }

    /**
     * Hiding after super means the settings and ratio buttons end up GONE whatever super set.
     */
    override fun layoutTopButtons(visible: Boolean) {
        super.layoutTopButtons(visible)
        settingButton.setVisibility(View.GONE)
        ratioButton.setVisibility(View.GONE)
    }

    /**
     * Same re-hiding as layoutTopButtons, applied whenever the bottom bar visibility changes.
     */
    override fun setBottomBarVisible(visible: Boolean) {
        super.setBottomBarVisible(visible)
        ratioButton.setVisibility(View.GONE)
        settingButton.setVisibility(View.GONE)
    }

    override fun setCameraRatio(ratio: Int, animate: Boolean) {
        super.setCameraRatio(ratio, animate)
        cameraRatio = 0
    }

    /**
     * The camera-type view and H5 entrance are hidden after the base update, so they stay GONE.
     */
    override fun updateCameraTypeVisibility() {
        super.updateCameraTypeVisibility()
        cameraTypeView.setVisibility(View.GONE)
        h5EntranceLayout.setVisibility(View.GONE)
    }

    /**
     * An empty body, so the base first-layout handling and listener use are skipped.
     */
    override fun onFirstLayout(listener: View.OnLayoutChangeListener) {
        return
    }

    /**
     * The base bottom-bar refresh is skipped entirely.
     */
    override fun refreshBottomBar() {
        return
    }

    override fun onPreviewReady()
    {
        val core = AppConfig.getInstance()
        // The core is enabled before super.onPreviewReady runs.
        core.setEnabled(true)

        super.onPreviewReady()

        val duration = CommonConfig.getStickerDuration()
        val start = CommonConfig.getStickerStart()

        // A positive duration shows the sticker panel from the saved start. Zero or a negative
        // value hides it, and that value is passed on to the hide call.
        if (duration > 0L) {
            effectPanel.showStickerPanel(start, duration)
        } else {
            effectPanel.hideStickerPanel(duration)
        }
    }

    override fun initRatioMode() {
        super.initRatioMode()
    }

    /**
     * The gallery buttons stay hidden whatever visibility is requested.
     */
    override fun setGalleryVisible(visible: Boolean) {
        super.setGalleryVisible(visible)
        openGalleryButton?.setVisibility(View.GONE)
        galleryBtnView?.setVisibility(View.GONE)
    }

    /**
     * Loading the recent media item must not bring the gallery button back.
     */
    override fun onRecentMediaLoaded(mediaItem: MediaItem?) {
        super.onRecentMediaLoaded(mediaItem)
        openGalleryButton.setVisibility(View.GONE)
    }

    /**
     * These fixed results turn off game effects, snapshot mode and the shutter tip in this screen.
     */
    override fun canShowGameEffect(): Boolean {
        return false
    }

    /**
     * Picture and video bundles (see fillVideoBundle) both carry is_publish_enter_type = true.
     */
    override fun buildPictureBundle(): Bundle {
        val bundle = super.buildPictureBundle()
        bundle.putBoolean("is_publish_enter_type", true)
        return bundle
    }

    override fun openPictureDecorate() {
        // Module 1 does not open the decorate screen. onPhotoTaken saves the avatar instead.
        if (actionModule != 1) {
            super.openPictureDecorate()
        }
    }

    override fun fillVideoBundle(bundle: Bundle?): Bundle {
        val decorateBundle = super.fillVideoBundle(bundle)
        decorateBundle.putBoolean("is_publish_enter_type", true)
        return decorateBundle
    }

    override fun isSnapshotMode(): Boolean {
        return false
    }

    override fun shouldShowShutterTip(): Boolean {
        return false
    }

    /**
     * The shutter is hidden before super handles the photo. For any module other than 2 (1 or a
     * null module), the decorate manager is released and the avatar is saved on
     * "load_picture_thread". The handler is bound to the main looper so the result returns to the
     * main thread.
     */
    override fun onPhotoTaken(bitmap: Bitmap?, phoneDirection: Int, origDegrees: Int, faceModeName: String?, faceModeLevel: Float) {
        shutterButton.setVisibility(View.INVISIBLE)
        super.onPhotoTaken(bitmap, phoneDirection, origDegrees, faceModeName, faceModeLevel)
        if (actionModule != 2) {
            DecorateManager.getInstance().release()
            val handler = Handler(Looper.getMainLooper())
            ThreadPool.execute(SaveAvatarTask(handler), "load_picture_thread")
        }
    }

    /**
     * Module 2 reports "publisher", which is not the "im_publisher" stored in enterFrom. Module 1
     * reports "create_avatar". A null module leaves super's object unchanged.
     */
    override fun buildReport(type: Int): JSONObject {
        val obj = super.buildReport(type)
        if (actionModule == 2) {
            obj.put("enter_from", "publisher")
        } else if (actionModule == 1) {
            obj.put("enter_from", "create_avatar")
        }
        return obj
    }

    /**
     * Runs on the main thread through the handler. It wraps the path in FaceuPublisherData with 0
     * and passes it to editorCallback, the base's callback, not editorCallback2. It then closes
     * the fragment with finish.
     */
    private inner class ApplyDecorationTask(path: String) : Runnable {
        private val path: String = path

        override fun run() {
            Logger.d("CameraPublishFragment", "path = %s", path)
            val data = FaceuPublisherData(path, 0)
            editorCallback.onDecorationSelected(data)
            finish()
        }
    }

    // Saves the decorated picture as an avatar file and hands it to the editor callback on the main thread
    private inner class SaveAvatarTask(handler: Handler) : Runnable {
        override fun run() {
            val manager = DecorateManager.getInstance()
            val bitmap = manager.getPreviewBitmap()
            // A random UUID keeps each file name distinct. For a cache dir of /c the result is
            // /c/avatar_<uuid>.png.
            val fileName = "/avatar_" + UUID.randomUUID() + ".png"
            val filePath = PathConstants.getCacheDirPath() + fileName
            // If the save fails, nothing is posted and no callback is made.
            if (BitmapFileSaver.save(bitmap, File(filePath))) {
                Logger.d("CameraPublishFragment", "save success")
                val module = actionModule
                // Module is checked again here, so a null module saves the file but posts nothing.
                // postAtFrontOfQueue places the delivery ahead of any pending main-thread
                // messages.
                if (module != null && module == 1 && editorCallback != null) {
                    handler.postAtFrontOfQueue(ApplyDecorationTask(filePath))
                }
            }
        }

        /**
         * This is the main-looper handler created in onPhotoTaken.
         */
        private val handler: Handler = handler
    }
}
