/*
 * Returns true from onTouch, so the view it is set on consumes every touch event.
 */
package com.drarerix.maker.core.deeplink

import android.view.MotionEvent
import android.view.View

internal object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
