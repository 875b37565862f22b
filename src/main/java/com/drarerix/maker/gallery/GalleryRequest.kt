package com.drarerix.maker.gallery

import android.content.Context

/**
 * What a caller asks of the gallery: its select handlers, whether a picked picture is cropped
 * first, the album it opens on, the load mode and the header offset. `GalleryRequest(null)` is the
 * plain browse request of the home screen.
 */
class GalleryRequest(builder: Builder?) {
    private val singleSelectHandler = builder?.singleSelectHandler
    private val multiSelectHandler = builder?.multiSelectHandler
    private val crop = builder?.crop ?: false
    private val mediaType = builder?.mediaType ?: 0
    private val mode = builder?.mode ?: 0
    private val singleSelect = builder?.singleSelect ?: false
    private val topMargin = builder?.topMargin ?: 0

    fun singleSelectHandler(): SingleSelectHandler? = singleSelectHandler

    fun multiSelectHandler(): MultiSelectHandler? = multiSelectHandler

    fun needCrop(): Boolean = crop

    /**
     * The album the grid opens on: 0 all pictures and videos, 1 the app's own (or 0 when it is
     * empty), -1 the album list.
     */
    fun defaultMediaType(): Int = mediaType

    /** 0 lists every picture and video, 1 only the app's own. */
    fun loadConfig(): Int = mode

    /** In single-select mode the grid's title opens the album list. */
    fun gridPageConfig(): Boolean = singleSelect

    /** The grid's column count. */
    fun gridPageExtra(): Int = 3

    /** The list is read again whenever the gallery comes back to the front. */
    fun reloadOnResume(): Boolean = true

    fun getTopOffset(): Int = topMargin

    fun open(context: Context) {
        GalleryLauncher.launch(context, this)
    }

    class Builder {
        internal var singleSelectHandler: SingleSelectHandler? = null
        internal var multiSelectHandler: MultiSelectHandler? = null
        internal var crop = false
        internal var mediaType = 0
        internal var mode = 0
        internal var singleSelect = false
        internal var topMargin = 0

        fun setSelectHandler(crop: Boolean, handler: SingleSelectHandler): Builder {
            this.crop = crop
            singleSelectHandler = handler
            return this
        }

        fun setHandler(handler: MultiSelectHandler): Builder {
            multiSelectHandler = handler
            return this
        }

        fun setMediaType(mediaType: Int): Builder {
            this.mediaType = mediaType
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setSingleSelect(singleSelect: Boolean): Builder {
            this.singleSelect = singleSelect
            return this
        }

        fun setTopMargin(topMargin: Int): Builder {
            this.topMargin = topMargin
            return this
        }

        /** The gallery is started with startActivity, so the code is not kept. */
        fun setRequestCode(requestCode: Int): Builder {
            return this
        }

        /** The grid measures the screen itself, so the width is not kept. */
        fun setScreenWidth(screenWidth: Int): Builder {
            return this
        }

        fun build(): GalleryRequest {
            return GalleryRequest(this)
        }
    }
}
