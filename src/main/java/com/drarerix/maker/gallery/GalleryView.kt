/*
 * Presenter contract the activity drives: its view, loading, resume state and key handling.
 */
package com.drarerix.maker.gallery

import android.widget.FrameLayout

interface GalleryView {
    fun getView(): FrameLayout

    fun setResumed(resumed: Boolean)

    fun load()

    fun handleKeyDown(keyCode: Int): Boolean
}
