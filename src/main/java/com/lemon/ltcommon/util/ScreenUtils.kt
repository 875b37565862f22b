/*
 * Read again on every access from the system display metrics, in pixels.
 */
package com.lemon.ltcommon.util

import android.content.res.Resources

/**
 * Screen width in pixels.
 */
object ScreenUtils {
    @JvmStatic
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}
