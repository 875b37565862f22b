/*
 * Lazily builds one RecycledViewPool, which BaseEffectTab lists share, capping recycled views per
 * item layout: up to 100 for effect items and 10 for each of the other three layouts.
 */
package com.drarerix.maker.effect.panel.item

import android.support.v7.widget.RecyclerView
import com.drarerix.maker.effect.panel.data.EffectPanelConfig

val globalRecycledViewPool: RecyclerView.RecycledViewPool by lazy {
    RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(EffectPanelConfig.emptyItemLayout, 10)
        setMaxRecycledViews(EffectPanelConfig.effectItemLayout, 100)
        setMaxRecycledViews(EffectPanelConfig.downloadItemLayout, 10)
        setMaxRecycledViews(EffectPanelConfig.deleteItemLayout, 10)
    }
}
