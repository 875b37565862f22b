package com.drarerix.maker.effect.panel.item

import com.drarerix.maker.effect.panel.data.EffectPanelConfig

class FooterEffectItem : EffectItem() {
    /**
     * Both values are read once per instance from EffectPanelConfig.
     */
    private val layoutId = EffectPanelConfig.emptyItemLayout
    private val itemId = EffectPanelConfig.fallbackEffectId

    override fun getLayoutResId() = layoutId

    override fun getStableId() = itemId
}
