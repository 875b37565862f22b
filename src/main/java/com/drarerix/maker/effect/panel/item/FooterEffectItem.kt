package com.drarerix.maker.effect.panel.item

import com.drarerix.maker.effect.panel.data.EffectPanelConfig

class FooterEffectItem : EffectItem() {
    /**
     * Both values are read once per instance from EffectPanelConfig.DEFAULT.
     */
    private val layoutId = EffectPanelConfig.DEFAULT.emptyItemLayout
    private val itemId = EffectPanelConfig.DEFAULT.fallbackEffectId

    override fun getLayoutResId() = layoutId

    override fun getStableId() = itemId
}
