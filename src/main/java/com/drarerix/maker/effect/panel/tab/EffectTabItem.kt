/*
 * Declares what each effect panel tab exposes and keeps tabHost in step with the host: set on
 * attach, cleared to null on detach.
 */
package com.drarerix.maker.effect.panel.tab

import android.support.annotation.CallSuper
import com.lemon.ltui.view.tab.TabHost
import com.lemon.ltui.view.tab.TabView

interface EffectTabItem : TabView {
    var tabHost: TabHost?

    val groupName: String

    val itemIds: List<Long>

    /**
     * 标签类型：为了使panel的逻辑重复使用
     */
    var tabIndex: Int

    /**
     * Overrides must call super, or tabHost is not recorded.
     */
    @CallSuper
    override fun onAttach(tabHost: TabHost) {
        super.onAttach(tabHost)
        this.tabHost = tabHost
    }

    @CallSuper
    override fun onDetach(tabHost: TabHost) {
        super.onDetach(tabHost)
        this.tabHost = null
    }
}
