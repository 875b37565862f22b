/*
 * Contract for a gallery page that can reload, show or dismiss another page class, and be told of
 * shows and hides; the end callbacks signal completion.
 */
package com.drarerix.maker.gallery

import android.view.ViewGroup
import kotlin.reflect.KClass

interface GalleryPage {
    fun reload()

    fun refreshIfVisible(show: Boolean)

    fun showPage(target: KClass<out GalleryPage>?, params: ViewGroup.LayoutParams?, end: () -> Unit)

    fun dismissPage(target: KClass<out GalleryPage>?, end: () -> Unit)

    fun onShow(target: KClass<out GalleryPage>?)

    fun onHide(target: KClass<out GalleryPage>?)
}
