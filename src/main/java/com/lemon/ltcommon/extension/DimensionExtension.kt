package com.lemon.ltcommon.extension

import android.content.res.Resources

/**
 * Converts dp to pixels with the system display density.
 */
object DimensionExtension {
    @JvmStatic
    fun dpToPx(dp: Number): Float = dp.toFloat() * Resources.getSystem().displayMetrics.density
}

/** This many dp in pixels. */
fun Number.dpToPx(): Float = DimensionExtension.dpToPx(this)

/** This many dp in pixels. */
val Number.dp: Float
    get() = DimensionExtension.dpToPx(this)
