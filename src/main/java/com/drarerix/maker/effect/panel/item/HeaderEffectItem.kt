package com.drarerix.maker.effect.panel.item

import com.drarerix.maker.effect.panel.data.EffectPanelConfig

class HeaderEffectItem : EffectItem() {
    /**
     * Both values are read once per instance from EffectPanelConfig.
     */
    private val layoutId = EffectPanelConfig.collectionTipLayout
    private val itemId = EffectPanelConfig.textEffectId

    override fun getLayoutResId() = layoutId

    override fun getStableId() = itemId
}
