/*
 * Lets the panel narrow a list of effect infos, and a tab's list of items, by returning filtered
 * lists.
 */
package com.drarerix.maker.effect.panel.component

import com.lemon.ltui.view.tab.TabView
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.effect.panel.item.EffectItem

interface ItemHooker {
    fun filterEffects(effects: List<EffectInfo>): List<EffectInfo>
    fun filterItems(tabView: TabView, items: List<EffectItem>): List<EffectItem>
}
