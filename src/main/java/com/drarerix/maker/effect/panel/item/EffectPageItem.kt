/*
 * Operation entry in an effect tab that shows a remote icon and, on click, hands its deep link to
 * the configured handler. While bound it listens on two channels: EffectOrFilterBarShowEvent
 * through EventCenter and EffectPageSelectedEvent through EventBus. On either it reports an
 * exposure when its tab is selected and its position is visible. Binding also reports an exposure
 * if the tab is selected, and unbinding removes both registrations.
 */
package com.drarerix.maker.effect.panel.item

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.lemon.faceu.libeffect.R
import com.lemon.faceu.uimodule.image.FuImageView
import com.lemon.ltcommon.extension.dpToPx
import com.lemon.ltcommon.util.ActivityHolder
import com.lemon.ltui.adapter.ItemAdapter
import com.lm.components.thread.event.Event
import com.lm.components.thread.event.EventListener
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.common.events.EffectOrFilterBarShowEvent
import com.drarerix.maker.common.events.EffectPageSelectedEvent
import com.drarerix.maker.effect.EffectConfigManager
import com.drarerix.maker.effect.hotsticker.HotStickerEntity
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.tab.EffectTabItem
import com.drarerix.maker.effect.panel.ui.EffectPanelUiState
import com.drarerix.maker.effect.report.StickerStatsReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject

/**
 * 带操作图标的特效条目
 */
class EffectPageItem(
        private val effectBag: EffectTabItem,
        private val container: ViewGroup,
        private val effectInfo: HotStickerEntity?
) : EffectItem() {

    @set:Inject
    lateinit var context: Context

    @set:Inject
    lateinit var eventBus: EventBus

    private val layoutId = EffectPanelConfig.operationItemLayout
    private val itemId = EffectPanelConfig.guideEffectId
    private val size = 50.dpToPx().toInt()
    /**
     * Adapter position captured at bind and -1 before it; used to ask the adapter whether this
     * item is on screen.
     */
    private var pos = -1

    /**
     * Reacts only to the default show type with the bar visible; other event classes fall out at
     * the as? cast.
     */
    private val barListener = object : EventListener {
        override fun onEvent(event: Event) {
            val e = (event as? EffectOrFilterBarShowEvent) ?: return
            if (e.showType == EffectOrFilterBarShowEvent.defaultShowType && e.barVisible) {
                val tabHost = effectBag.tabHost
                // A local copy allows a smart cast of the mutable property; adapter is null after
                // unbind, which skips reporting.
                val adapter = adapter
                if (tabHost != null && adapter != null) {
                    if (tabHost.isTabSelected(effectBag.tabId) && adapter.isItemVisible(pos)) {
                        StickerStatsReporter.reportShowOperationOption(effectInfo?.reportName, effectInfo?.deepLink)
                    }
                }
            }
        }
    }

    override fun getLayoutResId() = layoutId

    override fun getStableId() = itemId

    override fun onBindView(adapter: ItemAdapter, pos: Int, view: View, bundle: Bundle?) {
        super.onBindView(adapter, pos, view, bundle)
        this.pos = pos
        bindIcon()
        // Registered on every bind and undone in onUnbindView, so binds must pair with unbinds;
        // greenrobot EventBus throws if the same subscriber is registered twice.
        EventCenter.getInstance().register("EffectOrFilterBarShowEvent", barListener)
        eventBus.register(this)

        val tabHost = effectBag.tabHost
        if (tabHost != null) {
            // Unlike the two event paths, this bind-time check does not consult adapter
            // visibility.
            if (tabHost.isTabSelected(effectBag.tabId)) {
                StickerStatsReporter.reportShowOperationOption(effectInfo?.reportName, effectInfo?.deepLink)
            }
        }
    }

    override fun onUnbindView(i: Int, view: View) {
        super.onUnbindView(i, view)
        EventCenter.getInstance().unregister("EffectOrFilterBarShowEvent", barListener)
        eventBus.unregister(this)
    }

    private fun bindIcon() {
        val view = itemView ?: return
        val ivOperationIcon = R.id.ivOperationIcon
        // The FuImageView is cached as a view tag keyed by its own id, so findViewById runs once
        // per view.
        val view1 = (view.getTag(ivOperationIcon) as? FuImageView) ?: view.findViewById<FuImageView>(ivOperationIcon).also {
            view.setTag(ivOperationIcon, it)
        }
        view1.hierarchy.setPlaceholderImage(R.drawable.ic_effect_placeholder)
        // Without an icon URL only the placeholder is set.
        effectInfo?.iconUrl?.let {
            view1.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(it)).setAutoPlayAnimations(true).build()
        }
    }

    override fun onItemClick(i: Int, view: View) {
        // Set even when no deep-link handler is configured.
        EffectPanelUiState.operationItemClicked = true

        val configManager = EffectConfigManager.getInstance()
        val deeplinkHandler = configManager.deeplinkHandler
        if (deeplinkHandler != null) {
            val activity = ActivityHolder.currentActivityRef().get()
            deeplinkHandler.handle(activity, effectInfo?.deepLink)
        }

        // The click is reported whether or not a handler handled the deep link.
        StickerStatsReporter.reportClickOperationOption(effectInfo?.reportName, effectInfo?.deepLink)
    }

    /**
     * Delivered only while registered, that is between bind and unbind, so adapter is normally
     * non-null here.
     */
    @Subscribe
    fun doOnBagContentSelected(effectPageSelectedEvent: EffectPageSelectedEvent) {
        if (effectPageSelectedEvent.pageSelected) {
            val tabHost = effectBag.tabHost
            val adapter = adapter
            if (tabHost != null && adapter != null) {
                if (tabHost.isTabSelected(effectBag.tabId) && adapter.isItemVisible(pos)) {
                    StickerStatsReporter.reportShowOperationOption(effectInfo?.reportName, effectInfo?.deepLink)
                }
            }
        }
    }
}
