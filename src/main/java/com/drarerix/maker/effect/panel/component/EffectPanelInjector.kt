/*
 * Dagger component that fills the injectable members of panel items and tabs. Each overload takes
 * one concrete target type, so a new item or tab class needs its own overload to be injected.
 */
package com.drarerix.maker.effect.panel.component

import com.drarerix.maker.effect.panel.item.BindableEffectItem
import com.drarerix.maker.effect.panel.item.EffectManagerItem
import com.drarerix.maker.effect.panel.item.EffectPageItem
import com.drarerix.maker.effect.panel.item.RefreshEffectItem
import com.drarerix.maker.effect.panel.tab.BaseEffectTab
import dagger.Component

@Component
interface EffectPanelInjector {

    fun inject(target: EffectPageItem)
    fun inject(target: EffectManagerItem)
    fun inject(target: BindableEffectItem)
    fun inject(target: RefreshEffectItem)
    fun inject(target: BaseEffectTab)
}
