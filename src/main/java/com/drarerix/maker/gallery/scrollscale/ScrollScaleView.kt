package com.drarerix.maker.gallery.scrollscale

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A picture that zooms with two fingers, from its own size up to four times, as the preview pager
 * and the crop page show it.
 */
open class ScrollScaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SimpleDraweeView(context, attrs) {

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 4f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }

    /** Drops the zoom and the picture. */
    open fun release() {
        scaleX = 1f
        scaleY = 1f
        controller = null
    }
}
