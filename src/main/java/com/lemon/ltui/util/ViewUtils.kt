package com.lemon.ltui.util

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * View helpers.
 */
object ViewUtils {
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layoutResId: Int, attachToRoot: Boolean): View =
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, attachToRoot)

    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE
}

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Makes the view invisible, keeping its space. */
fun View.hide() {
    visibility = View.INVISIBLE
}

/** Visible, or gone. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Removes the view from layout. */
fun View.gone() {
    visibility = View.GONE
}
