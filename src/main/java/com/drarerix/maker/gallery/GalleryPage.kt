package com.drarerix.maker.gallery

import android.view.ViewGroup
import kotlin.reflect.KClass

interface GalleryPage {
    fun reload()

    fun setResumed(resumed: Boolean)

    /**
     * The overloads differ only in optional layout params and callback; clz may be null.
     */
    fun addComponent(clz: KClass<out GalleryPage>?, params: ViewGroup.LayoutParams?, callback: () -> Unit)

    fun addComponent(clz: KClass<out GalleryPage>?, callback: () -> Unit)

    fun addComponent(clz: KClass<out GalleryPage>?)

    fun removeComponent(clz: KClass<out GalleryPage>?)
}
