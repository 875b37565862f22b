/*
 * Sets the container's top margin to the request's offset minus 30 when its layout params support
 * margins; for example, an offset of 100 yields 70.
 */
package com.drarerix.maker.gallery

import android.view.ViewGroup
import com.drarerix.maker.gallery.v1.GalleryContainer

class TopMarginRunnable(
        private val container: GalleryContainer,
        private val request: GalleryRequest
) : Runnable {
    override fun run() {
        if (container.getView().layoutParams is ViewGroup.MarginLayoutParams) {
            val params = container.getView().layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = request.getTopOffset() - 30
        }
    }
}
