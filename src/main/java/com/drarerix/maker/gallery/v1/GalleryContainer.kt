/*
 * Hosts five gallery pages in one FrameLayout and switches between them by class. Media is fetched
 * through SortLoader into the shared GalleryShareData, which also holds the current page that
 * every page and this container read. navigateTo runs each switch as a dismiss transition on the
 * old page plus a show transition on the new one, and the routing flag blocks further navigation
 * until both finish. Back-key handling, resume refresh and the select, crop and delete callbacks
 * given to the pages are routed to the request's handlers or to FileDeleter.
 */
package com.drarerix.maker.gallery.v1

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.drarerix.maker.gallery.FileDeleter
import com.drarerix.maker.gallery.GalleryPage
import com.drarerix.maker.gallery.GalleryRequest
import com.drarerix.maker.gallery.GalleryShareData
import com.drarerix.maker.gallery.GalleryView
import com.drarerix.maker.gallery.MediaItem
import com.drarerix.maker.gallery.SortLoader
import kotlin.reflect.KClass

class GalleryContainer(
    private val keepActivity: Boolean,
    private val activity: Activity,
    private val request: GalleryRequest
) : GalleryView {
    private val container = FrameLayout(activity)
    private val navigator = GalleryShareData()
    /**
     * True from the start of navigateTo until its transitions complete; while set, navigateTo
     * returns at once and the back key is consumed.
     */
    private var routing = false

    private val listPage = ListPage(container, navigator) { navigateTo(it) }
    private val previewPage = GalleryGridPage(
        container,
        navigator,
        { navigateTo(it) },
        { item, anchorView, callback -> showSingleSelect(item, anchorView, callback) },
        { position, list, callback -> showMultiSelect(position, list, callback) },
        { needCrop() },
        request.gridPageConfig(),
        request.gridPageExtra(),
        { path -> deleteFile(path) },
    )
    private val albumPage = PreviewController(
        container,
        navigator,
        { navigateTo(it) },
        { position, list, callback -> showMultiSelect(position, list, callback) },
        { path -> deleteFile(path) },
    )
    private val emptyPage = EmptyPage(container, navigator) { navigateTo(it) }
    private val videoPage = CropPage(
        container,
        navigator,
        { navigateTo(it) },
        { item, anchorView, callback -> showSingleSelect(item, anchorView, callback) },
    )

    /**
     * Keyed by each page's runtime class, so navigateTo can resolve a KClass to its instance; a
     * class not in the map, or null, resolves to no page and closes the gallery.
     */
    private val pagesByClass =
        mutableMapOf<KClass<out GalleryPage>, GalleryPage>()

    init {
        // Grid previews are enabled only when a multi-select handler exists.
        previewPage.previewEnabled = request.multiSelectHandler() != null
        pagesByClass[listPage::class] = listPage
        pagesByClass[previewPage::class] = previewPage
        pagesByClass[albumPage::class] = albumPage
        pagesByClass[emptyPage::class] = emptyPage
        pagesByClass[videoPage::class] = videoPage
    }

    override fun getView(): FrameLayout {
        return container
    }

    override fun load() {
        SortLoader.loadMedia(activity, request.loadConfig()) { _, data ->
            navigator.setSortData(data)
            // Type 1 falls back to 0 when it has no items, e.g. an empty type-1 list selects 0;
            // every other default, including -1, is selected as given.
            if (request.defaultMediaType() == 1) {
                if (navigator.mediaListOf(1).size == 0) {
                    navigator.selectMediaType(0)
                } else {
                    navigator.selectMediaType(1)
                }
            } else {
                navigator.selectMediaType(request.defaultMediaType())
            }

            // A default of -1 is then replaced by type 0 and opens ListPage instead of the grid.
            if (request.defaultMediaType() == -1) {
                navigator.selectMediaType(0)
                navigateTo(ListPage::class)
            } else {
                navigateTo(GalleryGridPage::class)
            }
        }
    }

    fun reload() {
        SortLoader.loadMedia(activity, request.loadConfig()) { _, data ->
            navigator.setSortData(data)
            navigator.reload()
            // Only the current page is reloaded; the others keep their state until shown.
            navigator.currentPage()?.reload()
        }
    }

    override fun handleKeyDown(keyCode: Int): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false
        }

        if (routing) {
            return true
        }

        // In select mode, back leaves select mode instead of navigating away.
        if (navigator.currentPage() == previewPage && previewPage.selectMode) {
            previewPage.switchMode.invoke(false)
            return true
        }

        when (navigator.currentPage()) {
            albumPage -> navigateTo(GalleryGridPage::class)
            videoPage -> navigateTo(GalleryGridPage::class)
            emptyPage -> navigateTo(PreviewController::class)
            else -> return false
        }

        return true
    }

    override fun setResumed(isVisible: Boolean) {
        if (navigator.currentPage() != null) {
            if (isVisible && request.reloadOnResume()) {
                try {
                    reload()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                navigator.currentPage()!!.refreshIfVisible(isVisible)
            }
        }
    }

    private fun navigateTo(mClass: KClass<out GalleryPage>?) {
        if (routing) {
            return
        }

        // Routing ends only after both the exit and the enter transitions have finished.
        var switchFinish = true
        var enterFinish = true

        routing = true

        // Notifies every registered page, not only the shown one, of the page now in front.
        val showPage: (page: KClass<out GalleryPage>?) -> Unit = { show ->
            pagesByClass.forEach {
                it.value.onShow(show)
            }
        }

        val lastPage = navigator.currentPage()

        navigator.setCurrentPage(pagesByClass[mClass])

        if (navigator.currentPage() == null) {
            // No target page: the gallery ends, the activity closes unless keepActivity, and both
            // select handlers are told of the cancel.
            if (!keepActivity) {
                activity.finish()
            }

            showPage(null)
            enterFinish = false
            routing = false
            onCancel()
        } else {
            val last =
                if (lastPage != null) {
                    lastPage.dismissPage(mClass) {
                        pagesByClass.forEach {
                            it.value.onHide(lastPage::class)
                        }

                        switchFinish = false
                        routing = enterFinish
                    }
                    lastPage::class
                } else {
                    // Without a previous page there is no exit transition, so it counts as
                    // finished.
                    switchFinish = false
                    null
                }

            navigator.currentPage()!!.showPage(last, null) {
                showPage(mClass)
                enterFinish = false
                routing = switchFinish
            }
        }
    }

    private fun onCancel() {
        request.singleSelectHandler()?.onCancel()
        request.multiSelectHandler()?.onCancel()
    }

    private fun showSingleSelect(item: MediaItem, view: View, callback: (b: Boolean) -> Unit) {
        request.singleSelectHandler()?.onItemSelected(activity, item, view, callback)
    }

    private fun showMultiSelect(position: Int, data: List<MediaItem>, callback: (b: Boolean) -> Unit) {
        request.multiSelectHandler()!!.onAction(activity, position, data, callback)
    }

    private fun needCrop(): Boolean {
        return request.needCrop()
    }

    private fun deleteFile(path: String): Boolean {
        return FileDeleter.instance.deleteFile(activity, path)
    }
}
