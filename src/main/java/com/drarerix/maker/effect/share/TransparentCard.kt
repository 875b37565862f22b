/*
 * Share card with a transparent image background; a tap runs the action given to setClickAction,
 * and does nothing if none is set. Sizes match the other small cards, except for description
 * margins of 26dp above and 28dp below.
 */
package com.drarerix.maker.effect.share

import android.view.ViewGroup
import com.lm.components.utils.DensityUtils

class TransparentCard(parent: ViewGroup) : BaseCardHolder(parent) {
    private var clickAction: (() -> Unit)? = null

    override fun getImageSize() = DensityUtils.dpToPx(87f)

    override fun getTopMargin() = DensityUtils.dpToPx(30f)

    override fun getBackgroundColor() = context.resources.getColor(android.R.color.transparent)

    override fun getDescTopMargin() = DensityUtils.dpToPx(26f)

    override fun getDescBottomMargin() = DensityUtils.dpToPx(28f)

    override fun onActionClick() {
        clickAction?.invoke()
    }

    override fun onDestroy() {
        // no-op
    }

    fun setClickAction(block: () -> Unit) {
        clickAction = block
    }
}
