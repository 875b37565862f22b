/*
 * Plays the shared data's current item in a full-size VideoView, which showPage adds to the
 * parent. When playback completes, the page asks the router for PreviewController. dismissPage
 * stops the video and removes the view, and every other hook does nothing.
 */
package com.drarerix.maker.gallery.v1

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import com.drarerix.maker.gallery.GalleryPage
import com.drarerix.maker.gallery.GalleryShareData
import kotlin.reflect.KClass

/**
 * The preview's video page: plays the current video over the preview and goes back to the preview
 * when it ends (or on the back key).
 */
class EmptyPage(
    private val parent: ViewGroup,
    private val uiShareData: GalleryShareData,
    private val router: (KClass<out GalleryPage>?) -> Unit
) : GalleryPage {
    private var videoView: VideoView? = null

    override fun showPage(target: KClass<out GalleryPage>?, params: ViewGroup.LayoutParams?, end: () -> Unit) {
        val view = VideoView(parent.context)
        parent.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        view.setVideoPath(uiShareData.currentItem().path)
        view.setOnCompletionListener { router(PreviewController::class) }
        view.start()
        videoView = view
        // end() is called right after start(), without waiting for the video to prepare or play.
        end()
    }

    override fun dismissPage(target: KClass<out GalleryPage>?, end: () -> Unit) {
        videoView?.stopPlayback()
        parent.removeView(videoView)
        // Cleared so that the next showPage builds a fresh VideoView.
        videoView = null
        end()
    }

    override fun reload() {}

    override fun refreshIfVisible(show: Boolean) {}

    override fun onShow(target: KClass<out GalleryPage>?) {}

    override fun onHide(target: KClass<out GalleryPage>?) {}
}
