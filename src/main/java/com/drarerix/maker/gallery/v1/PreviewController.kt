/*
 * Shows a full-screen pager over the shared media list. The pager is inflated once, on the first
 * showPage call, and re-attached to the parent on later calls. GalleryShareData is the state
 * shared with other pages: its media list feeds the pager's size and item views, and its
 * currentIndex is written when a page is selected and read to restore the position. The back,
 * delete and share buttons hand off to the router and multiSelect callbacks. Showing and
 * dismissing fade and scale the layout only when the other page is GalleryGridPage; otherwise they
 * attach or detach it at once.
 */
package com.drarerix.maker.gallery.v1

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.drarerix.maker.gallery.FileDeleter
import com.drarerix.maker.gallery.GalleryPage
import com.drarerix.maker.gallery.GalleryShareData
import com.drarerix.maker.gallery.MediaItem
import com.drarerix.maker.gallery.R
import com.drarerix.maker.gallery.scrollscale.ScrollScaleView
import com.drarerix.maker.gallery.scrollscale.ScrollScaleViewPager
import java.io.File
import kotlin.reflect.KClass

class PreviewController(
    private val parent: ViewGroup,
    private val uiShareData: GalleryShareData,
    private val router: (KClass<out GalleryPage>?) -> Unit,
    private val multiSelect: (Int, List<MediaItem>, (Boolean) -> Unit) -> Unit,
    private val delete: (String) -> Boolean,
) : GalleryPage {

    /**
     * Null until the first showPage. Its non-null state is the "already inflated" flag, and
     * viewPager is assigned in the same step, so nothing may read viewPager before that.
     */
    private var previewLayout: FrameLayout? = null
    private lateinit var viewPager: ScrollScaleViewPager

    private val handler = Handler(Looper.getMainLooper())

    override fun refreshIfVisible(reload: Boolean) {
        // Returning here matters: before the first showPage, viewPager is still an uninitialized
        // lateinit, and reading it would throw.
        if (previewLayout == null) {
            return
        }

        if (reload) viewPager.adapter!!.notifyDataSetChanged()
    }

    override fun showPage(
        pageClass: KClass<out GalleryPage>?,
        params: ViewGroup.LayoutParams?,
        finish: () -> Unit
    ) {
        if (previewLayout == null) {
            val inflater = LayoutInflater.from(parent.context)
            previewLayout =
                (inflater.inflate(R.layout.preview_layout, parent, false) as FrameLayout).also {
                    parent.addView(it)

                    val backView = it.findViewById<ImageView>(R.id.iv_back_view)
                    val deleteView = it.findViewById<ImageView>(R.id.iv_delete_view)
                    val shareView = it.findViewById<ImageView>(R.id.iv_share_view)
                    viewPager = it.findViewById(R.id.vp_preview)

                    backView.setOnClickListener {
                        router(GalleryGridPage::class)
                    }

                    deleteView.setOnClickListener {
                        val item = uiShareData.currentItem()
                        // Mode 0 with a single-item list taken from the current item. When the
                        // callback's flag is true, router is called with null. The deletion block
                        // below runs whatever the flag is.
                        multiSelect(0, listOf(item)) {
                            if (it) router(null)
                            // The file is deleted on the FileDeleter executor, away from the main
                            // thread. The item is captured at click time on the main thread.
                            FileDeleter.instance.execute {
                                item.let {
                                    it.path?.let { path ->
                                        File(path).delete()
                                        // The list and pager changes are posted to the main
                                        // looper. The current view is released before the item is
                                        // removed and the adapter notified. For example, with
                                        // three items and the last one shown, the size supplier
                                        // then reports 2.
                                        handler.post {
                                            viewPager.currentView.release()
                                            uiShareData.getMediaList().remove(it)
                                            viewPager.adapter!!.notifyDataSetChanged()
                                        }
                                        // This runs on the executor thread, not the main thread,
                                        // and its Boolean result is ignored.
                                        delete(path)
                                    }
                                }
                            }
                        }
                    }

                    shareView.setOnClickListener {
                        multiSelect(1, listOf(uiShareData.currentItem())) {
                            if (it) router(null)
                        }
                    }


                    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                            // nothing to do
                        }

                        override fun onPageSelected(position: Int) {
                            // This keeps currentIndex equal to the visible page. showPage restores
                            // the position from it when the layout is re-shown.
                            uiShareData.currentIndex = position
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            // nothing to do
                        }

                    })
                    viewPager.setSizeSupplier {
                        // The size is read live on each call, so removing an item and notifying
                        // the adapter shrinks the page count.
                        uiShareData.getMediaList().size
                    }
                    viewPager.setScrollScaleViewFinder {
                        it.findViewById<ScrollScaleView>(R.id.preview_page_item_image)
                    }
                    // Builds one page per position. An item with a null path gets the placeholder
                    // background, and its play button is never wired. Otherwise, clicking play
                    // routes to EmptyPage.
                    viewPager.setItemHolderSupplier { container, position ->
                        val item = uiShareData.getMediaList().get(position)
                        val v = inflater.inflate(R.layout.preview_item_layout, container, false)
                        val holder =
                            ScrollScaleViewPager.ItemHolder(
                                item.path,
                                item.width,
                                item.height,
                                item.type == 0,
                                v
                            )
                        val scrollScaleView = viewPager.scrollScaleViewFinder.invoke(v)
                        if (item.path == null) {
                            scrollScaleView.setBackgroundResource(R.drawable.select_delete_empty)
                        } else {
                            val ivPlay =
                                v.findViewById<ImageView>(R.id.preview_page_item_play)
                            ivPlay.setOnClickListener {
                                router(EmptyPage::class)
                            }

                            // Only type 1 shows the play icon; any other type hides it.
                            if (item.type == 1) {
                                ivPlay.visibility = View.VISIBLE
                            } else {
                                ivPlay.visibility = View.GONE
                            }
                        }

                        return@setItemHolderSupplier holder
                    }
                    viewPager.initialize()
                }

            // false jumps straight to the stored index without a smooth scroll.
            viewPager.setCurrentItem(uiShareData.currentIndex, false)
        } else {
            // dismissPage removed the layout from the parent, so it is added back here. The
            // adapter is notified because the list may have changed while the layout was hidden.
            parent.addView(previewLayout)
            viewPager.adapter!!.notifyDataSetChanged()
            viewPager.setCurrentItem(uiShareData.currentIndex, false)
        }

        // Only a transition involving GalleryGridPage is animated; for any other page, finish runs
        // at once.
        if (pageClass == GalleryGridPage::class) {
            animateFade(true, true, finish)
        } else {
            finish()
        }
    }

    override fun dismissPage(pageClass: KClass<out GalleryPage>?, finish: () -> Unit) {
        if (pageClass == GalleryGridPage::class) {
            // The view is removed only in the end callback, so previewLayout stays attached, and
            // non-null, for every animation frame.
            animateFade(false, true) {
                parent.removeView(previewLayout)
                finish()
            }
        } else {
            parent.removeView(previewLayout)
            finish()
        }
    }

    /**
     * Runs value from 0 to 1 (fade in) or 1 to 0 (fade out) over 200 ms and sets alpha to value.
     * With scale, both axes get 0.8 + 0.2 × value: 0 gives 0.8, 0.5 gives 0.9, and 1 gives full
     * size. On Android, a cancelled animator also calls onAnimationEnd, so onEnd runs then too.
     */
    private fun animateFade(fadeIn: Boolean, scale: Boolean, onEnd: () -> Unit) {
        ValueAnimator.ofFloat(
            if (fadeIn) 0.0f else 1.0f,
            if (fadeIn) 1.0f else 0.0f
        )
            .apply {
                addUpdateListener { anim ->
                    val value = anim.animatedValue as Float
                    previewLayout!!.alpha = value
                    if (scale) {
                        val scaleV = 0.8f + value * 0.2f
                        previewLayout!!.scaleX = scaleV
                        previewLayout!!.scaleY = scaleV
                    }
                }
                addListener(
                    AnimationEndListener(onEnd)
                )
                duration = 200
                start()
            }
    }

    override fun onShow(pageClass: KClass<out GalleryPage>?) {
    }

    override fun onHide(pageClass: KClass<out GalleryPage>?) {
    }


    /**
     * Does nothing; list changes reach the pager through refreshIfVisible(true) or the re-attach
     * path in showPage.
     */
    override fun reload() {
    }

}
