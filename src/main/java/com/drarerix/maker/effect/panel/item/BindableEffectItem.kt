/*
 * Base for effect items that need injected panel services. Injection is deferred to the first
 * bind, when the item also registers itself with EffectInfoManager as an update listener. Bind and
 * unbind are final, so subclasses hook in through onItemBound and onItemUnbound. These hooks run
 * after the base binding and before the base unbinding, so adapter and itemView are set inside
 * both.
 */
package com.drarerix.maker.effect.panel.item

import android.os.Bundle
import android.view.View
import com.lemon.ltui.adapter.ItemAdapter
import com.drarerix.maker.effect.panel.component.EffectApplyHelper
import com.drarerix.maker.effect.panel.component.EffectPanelInjector
import com.drarerix.maker.effect.panel.component.EffectView
import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader
import com.drarerix.maker.effect.panel.data.CurrentEffectTracker
import com.drarerix.maker.effect.panel.data.EffectInfoManager
import com.drarerix.maker.effect.panel.data.EffectUpdateListener
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * 能够绑定状态的特效条目
 */
abstract class BindableEffectItem(
        private val effectContextInjector: EffectPanelInjector
) : EffectItem(), EffectUpdateListener {

    @set:Inject
    lateinit var effectInfoManager: EffectInfoManager

    @set:Inject
    lateinit var effectDownloader: EffectDownloader

    @set:Inject
    lateinit var effectApplyHelper: EffectApplyHelper

    @set:Inject
    lateinit var effectView: EffectView

    @set:Inject
    lateinit var cyclicEffectCountHelper: CurrentEffectTracker

    @set:Inject
    lateinit var eventBus: EventBus

    /**
     * Guards the one-time injection and listener registration so rebinding the same item does not
     * repeat them.
     */
    private var inited = false

    final override fun onBindView(adapter: ItemAdapter, i: Int, view: View, bundle: Bundle?) {
        if (!inited) {
            inited = true
            // Must come before super and the hooks, since any access to an uninjected lateinit
            // field throws.
            effectContextInjector.inject(this)
            effectInfoManager.addUpdateListener(this)
        }
        super.onBindView(adapter, i, view, bundle)
        onItemBound(i, view, bundle)
    }

    final override fun onUnbindView(i: Int, view: View) {
        onItemUnbound(i, view)
        super.onUnbindView(i, view)
    }

    open fun onItemBound(i: Int, view: View, bundle: Bundle?) {

    }

    open fun onItemUnbound(i: Int, view: View) {

    }

}
