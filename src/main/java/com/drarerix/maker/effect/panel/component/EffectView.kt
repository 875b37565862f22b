package com.drarerix.maker.effect.panel.component

import com.drarerix.maker.effect.panel.tab.EffectTabItem

/**
 * getPositionOf resolves an effect id to a position within one tab item.
 */
interface EffectView {
    fun addListener(item: EffectTabItem): Int

    fun setAutoApplyEffectId(effectId: Long)

    fun getPositionOf(item: EffectTabItem, effectId: Long): Int

    fun getScene(): Int
}
