/*
 * Hosts one decorate screen for a gallery item that is being published. It reads the action
 * module, media path and conversation id from the intent extras, then builds a video, GIF or
 * picture decorate fragment with a matching argument bundle and places it in the page container.
 * Every fragment is wired to the shared static decorateListener, which must be set before the
 * activity starts and is told when the activity is created. After recreation the existing fragment
 * is reused and only the listener is attached again. Immersive mode is applied on create and on
 * each focus change.
 */
package com.drarerix.maker.core.camera.publisher

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import com.lemon.faceu.facade.R
import com.lemon.faceu.filter.report.FilterReportHelper
import com.lemon.faceu.uimodule.base.BaseActivity
import com.lemon.faceu.uimodule.base.BaseFragment
import com.lm.components.utils.DeviceUtils
import com.lm.components.utils.ExifUtils
import com.lm.components.utils.MediaUtils
import com.drarerix.maker.business.decorate.BaseDecorateFragment
import com.drarerix.maker.business.decorate.FragmentDecoratePicture
import com.drarerix.maker.business.decorate.VideoDecorateFragment
import com.drarerix.maker.business.decorate.gif.GifDecorateFragment
import com.drarerix.maker.common.account.FeatureSwitch
import com.drarerix.maker.common.helper.BitmapFileSaver
import com.drarerix.maker.decorate.callback.DecorateCallback
import java.util.UUID

class PublishGalleryDecorateActivity : BaseActivity() {
    /**
     * Holds 1 for video and 2 for GIF. Any other value selects the picture screen, including 0
     * when the extra is missing and null when there are no extras.
     */
    private var actionModule: Int? = 0
    private var mediaPath: String? = null
    private var pageFragment: BaseFragment? = null
    private var conversationId: String? = ""
    private val alwaysImmersive: Boolean = true

    override fun getContentLayout(): Int {
        return R.layout.activity_publish_gallery_layout
    }

    override fun initView(layout: FrameLayout?, args: Bundle?) {
        initData()
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // built only on first start.
        pageFragment = supportFragmentManager.findFragmentById(R.id.rl_publish_gallery_page) as? BaseFragment
        if (pageFragment == null) {
            pageFragment = when(actionModule) {
                PUBLISH_GALLERY_VIDEO -> createVideoFragment()
                PUBLISH_GALLERY_GIF -> createGifFragment()
                else -> createPictureFragment()
            }
            if (pageFragment == null) {
                finish()
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.rl_publish_gallery_page, pageFragment!!)
            transaction.commit()
        } else {
            // A restored fragment is a new instance, so callbacks that were set through setters
            // are gone and the listener must be attached again here.
            when (val restored = pageFragment) {
                is FragmentDecoratePicture -> restored.setGalleryCallback(decorateListener)
                is VideoDecorateFragment -> restored.setGalleryCallback(decorateListener)
                is GifDecorateFragment -> restored.setPresenter(decorateListener)
            }
        }
    }

    /**
     * alwaysImmersive is true, so this returns true whatever FeatureSwitch says, and needStatusBar
     * therefore returns false.
     */
    private fun shouldUseImmersive(): Boolean = FeatureSwitch.isSwitchOn() || alwaysImmersive

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (shouldUseImmersive()) {
            DeviceUtils.updateImmersive(this, hasFocus)
        }
    }

    override fun needStatusBar(): Boolean = !shouldUseImmersive()

    private fun initData() {
        val intent = intent
        val bundle = intent.extras
        // getInt yields 0 when the key is absent, and a null bundle gives null; both cases fall
        // through to the picture fragment.
        actionModule = bundle?.getInt(PUBLISH_GALLERY_ACTION_MODULE)
        mediaPath = bundle?.getString(PUBLISH_GALLERY_DECORATE_PATH)
        conversationId = bundle?.getString(PUBLISH_CONVERSATION_ID)
    }

    private fun createPictureFragment(): BaseDecorateFragment {
        val bundle = buildPictureArgs()
        return FragmentDecoratePicture().apply {
            arguments = bundle
            setGalleryCallback(decorateListener)
            setSendToSticker(true)
            setFromScene(PUBLISH_GALLERY_FROM_SCENE)
        }
    }

    private fun createGifFragment(): BaseFragment {
        val bundle = buildGifArgs()
        val gifDecorateFragment = GifDecorateFragment()
        gifDecorateFragment.arguments = bundle
        gifDecorateFragment.setPresenter(decorateListener)
        return gifDecorateFragment
    }

    private fun createVideoFragment(): BaseDecorateFragment {
        val bundle = Bundle()
        bundle.putString("video_path", mediaPath)
        // readVideoSize fills width, height and rotation, in that order.
        val videoPreviewInfo = IntArray(3)
        MediaUtils.readVideoSize(mediaPath, videoPreviewInfo)
        var vwidth = videoPreviewInfo[0]
        var vheight = videoPreviewInfo[1]
        val rotation = videoPreviewInfo[2]
        // A 90 or 270 degree rotation means the stored frame is sideways, so width and height are
        // swapped to get the displayed shape. For example, 1920x1080 at 90 becomes 1080x1920,
        // giving a ratio of 0.5625.
        if (rotation == 90 || rotation == 270) {
            val temp = vwidth
            vwidth = vheight
            vheight = temp
        }
        val sRatio = vwidth.toFloat() / vheight
        // This is an exact float match: 0.75 (3:4) maps to 1 and 1.0 (square) maps to 2. Anything
        // else maps to 0, including 0.5625, and a zero height, which gives Infinity or NaN.
        bundle.putInt("camera_ratio", if(sRatio == 0.75f) 1
        else if(sRatio == 1.0f) 2 else 0)
        bundle.putFloat("content_ratio", sRatio)
        bundle.putBoolean("is_Gif", false)
        bundle.putBoolean("control_volume", false)

        bundle.putBoolean("control_finish_parent", true)
        bundle.putBoolean("is_mix_audio", false)
        bundle.putBoolean("is_watermark_already_add", true)
        bundle.putInt("fragment_container_id", R.id.fl_fragment_content_container)
        // Adds the shared keys, including the conversation id and a second write of
        // control_finish_parent.
        putCommonArgs(bundle)
        val videoDecorateFragment = VideoDecorateFragment()
        videoDecorateFragment.arguments = bundle
        videoDecorateFragment.setGalleryCallback(decorateListener)
        videoDecorateFragment.setSendToSticker(true)
        videoDecorateFragment.setFromScene(PUBLISH_GALLERY_FROM_SCENE)
        val rotDegree = 0
        bundle.putInt("phoneOrigDegress", rotDegree)
        return videoDecorateFragment
    }

    private fun buildPictureArgs(): Bundle {
        val bundle = Bundle()
        bundle.putString("decorate_pic_path", mediaPath)
        // The filter id is added only when one is returned, and it is parsed with toLong, so it
        // must be a numeric string.
        val mEffectId = FilterReportHelper.getFilterId(5)
        if (!TextUtils.isEmpty(mEffectId)) {
            bundle.putLong("filter_id", mEffectId.toLong())
        }

        val options = BitmapFileSaver.getBitmapOptions(mediaPath)
        //注意除号两侧的变量都需要是float型，或者其中有double，否则会强制转换成int，导致错误
        val sRatio = options.outWidth.toFloat() / options.outHeight
        // Uses the same mapping as the video path. The ratio comes from the bitmap bounds, while
        // the EXIF rotation is passed separately as phoneOrigDegress.
        bundle.putInt("camera_ratio", if(sRatio == 0.75f) 1
        else if(sRatio == 1.0f) 2 else 0)
        bundle.putFloat("content_ratio", sRatio)
        bundle.putBoolean("is_flipped", false)
        bundle.putBoolean("is_from_main_shot_page", true)

        // A new random id is made each time the picture arguments are built.
        val uuid = UUID.randomUUID().toString()
        bundle.putString("take_picture_uuid", uuid)

        bundle.putBoolean("is_need_collect_facial_data", false)

        putCommonArgs(bundle)

        // EXIF rotation is read only for a non-empty path; otherwise phoneOrigDegress is left
        // unset.
        if (!TextUtils.isEmpty(mediaPath)) {
            val rotDegree = ExifUtils.readRotation(mediaPath)
            bundle.putInt("phoneOrigDegress", rotDegree)
        }
        return bundle
    }

    /**
     * Shared by the picture and video bundles. It writes into the same bundle it returns and
     * overwrites any earlier value under these keys, such as is_flipped.
     */
    private fun putCommonArgs(bundle: Bundle): Bundle {
        bundle.putInt("send_type", 0)
        bundle.putInt("send_exit", 0)
        bundle.putString("effect_name", "")
        bundle.putLong("effect_id", -1L)
        bundle.putString("face_mode_name", "")
        bundle.putString("face_mode_level", "0.0")
        bundle.putBoolean("come_from_multi_camera", true)
        bundle.putBoolean("is_publish_enter_type", true)
        bundle.putInt("grid_id", 1)
        bundle.putInt("phoneDirection", 0)
        bundle.putBoolean("control_finish_parent", true)
        bundle.putString("publish_receive_conversationid", conversationId)
        bundle.putBoolean("is_flipped", false)
        return bundle
    }

    /**
     * The GIF bundle skips putCommonArgs, so it carries no conversation id. It always asks for
     * camera ratio 2 and has an empty face_mode_level.
     */
    private fun buildGifArgs(): Bundle {
        val bundle = Bundle()
        bundle.putString("video_path", mediaPath)
        bundle.putString("effect_name", "")
        bundle.putLong("effect_id", -1L)
        bundle.putInt("phoneDirection", 1)
        bundle.putInt("phoneOrigDegress", 0)
        bundle.putBoolean("is_Gif", true)
        bundle.putString("face_mode_name", "")
        bundle.putString("face_mode_level", "")
        bundle.putBoolean("control_volume", false)
        bundle.putInt("camera_ratio", 2)
        return bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Notifies the listener before immersive mode is set, and does nothing when no listener is
        // registered.
        decorateListener?.onActivityCreated(this)
        if (shouldUseImmersive()) {
            DeviceUtils.setImmersive(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Kept across recreation after a configuration change; cleared otherwise, so it must be set
        // again before each start.
        if (!isChangingConfigurations) {
            decorateListener = null
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that this exit animation replaces the default one.
        overridePendingTransition(com.lemon.faceu.libdecorate.R.anim.anim_stay,
                com.lemon.faceu.libdecorate.R.anim.anim_down_out)
    }

    companion object {
        @JvmStatic
        var decorateListener: DecorateCallback? = null

        /**
         * These values are compared with actionModule in initView.
         */
        private const val PUBLISH_GALLERY_VIDEO = 1
        private const val PUBLISH_GALLERY_GIF = 2

        /**
         * These are the intent extra keys read by initData, so callers must use the same strings.
         */
        private const val PUBLISH_GALLERY_ACTION_MODULE = "action_module"
        private const val PUBLISH_GALLERY_DECORATE_PATH = "publish_gallery_decorate_path"
        private const val PUBLISH_CONVERSATION_ID = "publish_conversationId"
        private const val PUBLISH_GALLERY_FROM_SCENE = 2

    }
}
