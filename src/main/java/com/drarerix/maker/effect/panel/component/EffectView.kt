package com.drarerix.maker.effect.panel.component

import com.drarerix.maker.effect.panel.tab.EffectTabItem

/**
 * What tabs and items may ask of the panel: positions of tabs and effects, the effect to apply
 * once downloaded, and the scene the panel is shown in.
 */
interface EffectView {
    /** Position of the effect within the tab, or -1. */
    fun getPositionOf(item: EffectTabItem, effectId: Long): Int

    /** Position of the tab in the bar, or -1. */
    fun getTabPositionOf(item: EffectTabItem): Int

    fun setAutoApplyEffectId(effectId: Long)

    /** 1 on the camera, other values on the editors. */
    val scene: Int
}
