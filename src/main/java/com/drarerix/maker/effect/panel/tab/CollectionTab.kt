/*
 * Shows a favorites tab in the effect panel. Its grid lists collected effects first, then every
 * effect whose collectionTime is not positive. The grid is rebuilt on resume, when the default
 * effect bar becomes visible while this tab is selected, and on updates carrying the 0x10 mask bit
 * while selected. Bar and collection listeners are registered in onAttach and removed in onDetach,
 * so they work only while a host holds the tab. Collection events play a pop-in, hold and fade-out
 * animation on an icon that onAttachItemView caches from the tab bar view.
 */
package com.drarerix.maker.effect.panel.tab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lemon.faceu.libeffect.R
import com.lemon.ltui.util.hide
import com.lemon.ltui.util.show
import com.lemon.ltui.view.tab.TabHost
import com.lm.components.thread.event.EventCenter
import com.lm.components.thread.event.EventListener
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.events.EffectCollectionEvent
import com.drarerix.maker.common.events.EffectOrFilterBarShowEvent
import com.drarerix.maker.common.utlis.ViewLabelHelper
import com.drarerix.maker.effect.EffectConfigManager
import com.drarerix.maker.effect.panel.component.EffectPanelInjector
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.item.EffectGridItem
import com.drarerix.maker.effect.panel.item.EffectItem
import com.drarerix.maker.effect.panel.item.EffectManagerItem
import com.drarerix.maker.effect.panel.item.HeaderEffectItem
import com.drarerix.maker.effect.report.StickerStatsReporter
import org.greenrobot.eventbus.Subscribe
import com.lemon.ltcommon.util.runTask

class CollectionTab(index: Int, private val container: ViewGroup, effectContextInjector: EffectPanelInjector):
    BaseEffectTab(container.context, effectContextInjector, index) {
    override val tabId: Long = EffectPanelConfig.emptyEffectId
    override val groupName: String
        get() = tabKey
    override var tabIndex = 0
    override val itemIds: MutableList<Long>
        get() = effectIds

    private val tabKey: String = "favorites"
    /**
     * Ids of the effects from the last refresh, in display order. itemIds exposes this same list,
     * and isEffectAvailable checks membership in it.
     */
    private val effectIds: MutableList<Long> = mutableListOf()

    override val tabBarLayout: Int = if (EffectConfigManager.getInstance().isOversea) R.layout.effect_mine_bar_item_oversea else R.layout.effect_mine_bar_item
    override val tabPagerLayout: Int = R.layout.layout_default_effect_page_item

    /**
     * Builds the items in order: an optional highlighted header spanning the whole row, then a
     * manager item only when there is at least one effect, then one grid item per effect. For
     * example, 3 effects with removeMine true give [manager, g1, g2, g3], and 0 effects with
     * removeMine false give just [header]. If effectListener is null or its filterItems returns
     * null, the unfiltered list is used.
     */
    private fun buildItems(list: List<EffectInfo>, removeMine: Boolean): List<EffectItem> {
        val items = list.map {
            EffectGridItem(effectContextInjector, this, container, effectInfoManager.prefix, it, false)
        }
        val out = mutableListOf<EffectItem>()
        // The header is only shown while nothing has been collected yet
        if(!removeMine) {
            out.add(HeaderEffectItem().apply {
                isHighlighted = true
                spanSize = spanCount
            })
        }
        if (items.size > 0) {
            out.add(EffectManagerItem().apply { effectContextInjector.inject(this) })
        }
        out.addAll(items)
        return effectListener?.filterItems(this, out) ?: out
    }

    override fun onAttachItemView(position: Int, view: View) {
        ViewLabelHelper.setLabel(view, "collection")
        // The icon view is cached as a tag on the bar view, so a reused view skips the lookup.
        // playCollectionAnimation animates whichever icon was attached last.
        this.collectionAnimIcon = view.getTag(R.id.ivCollectionAnimIcon) as? ImageView ?: (view.findViewById<View>(R.id.ivCollectionAnimIcon) as ImageView).apply {
            view.setTag(R.id.ivCollectionAnimIcon, this)
        }

    }

    override fun onItemViewBound(position: Int, recyclerView: RecyclerView) {
        // Re-highlights the currently applied effect each time the page is bound, so the selection
        // survives rebuilds.
        selectItem(effectApplyHelper.currentEffectId)
    }


    override fun onAfterResume() {
        refreshEffects()
    }

    override fun onBeforeSelect() {
        runTask {
            StickerStatsReporter.reportClickStickerBag(false, groupName, 0, "", "")
        }
    }

    override fun onAttach(tabHost: TabHost) {
        super.onAttach(tabHost)
        // The event names must match those passed to unregister in onDetach, or the listeners stay
        // registered after the tab leaves its host.
        EventCenter.getInstance().register("EffectOrFilterBarShowEvent", barShowListener)
        EventCenter.getInstance().register("EffectCollectionEvent", collectionListener)
        eventBus.register(this)
    }

    override fun onDetach(tabHost: TabHost) {
        super.onDetach(tabHost)
        EventCenter.getInstance().unregister("EffectOrFilterBarShowEvent", barShowListener)
        EventCenter.getInstance().unregister("EffectCollectionEvent", collectionListener)
        eventBus.unregister(this)
    }

    /**
     * Concatenates collected effects with uncollected ones, lets effectListener filter the
     * combined list, then rebuilds items and effectIds from the filtered list. Whether the header
     * appears is decided from collectedEffects before filtering.
     */
    private fun refreshEffects() {
        val collectedEffects = effectInfoManager.collectedEffects
        val allEffects = effectInfoManager.allEffects.asSequence().filter { it.collectionTime <= 0L }.toList()

        mutableListOf<EffectInfo>().apply {
            addAll(collectedEffects)
            addAll(allEffects)
        }.run {
            effectListener?.filterEffects(this)?.toList() ?: this
        }.run {
            setItems(buildItems(this, collectedEffects.isNotEmpty()))

            // effectIds is filled from effects only, so it never holds header or manager items.
            effectIds.clear()
            effectIds.addAll(this.map { it.effectId })
        }



    }

    override fun onEffectUpdated(id: Long, updatedEffectInfo: EffectInfo, mask: Long) {
        // Rebuilds only when mask has the 0x10 bit set and this tab is the selected one. Otherwise
        // the grid waits for the next onAfterResume.
        if (mask and 0x10L > 0L) {
            tabHost?.run {
                if (this.isSelected(this@CollectionTab)) {
                    refreshEffects()
                }
            }
        }
    }

    override fun isEffectAvailable(effectId: Long): Boolean {
        // An id counts only if it was in the last refresh and effectInfoManager can still resolve
        // it. An effect that has disappeared since then reports false.
        return if (this.effectIds.contains(effectId)) {
            return effectInfoManager.getEffectInfo(effectId) != null
        } else {
            false
        }
    }


    private var collectionAnimIcon : ImageView? = null

    private val barShowListener = EventListener {
        val barShowEvent = it as? EffectOrFilterBarShowEvent
        // Only default-type events that make the bar visible lead to a refresh. Hide events and
        // other show types are ignored.
        if (barShowEvent != null && barShowEvent.showType == EffectOrFilterBarShowEvent.defaultShowType) {
            if (barShowEvent.barVisible) {
                val host = tabHost ?: return@EventListener
                if (host.isTabSelected(tabId)) {
                    refreshEffects()
                }
            }
        }

    }

    /**
     * Plays the animation only when this tab is not the selected tab. doOnEffectCollection plays
     * it regardless of selection.
     */
    private val collectionListener = EventListener {
        tabHost?.run {
            if (!isTabSelected(tabId)) {
                playCollectionAnimation()
            }
        }
    }

    @Subscribe
    fun doOnEffectCollection(data: EffectCollectionEvent) {
        playCollectionAnimation()
    }

    /**
     * The four keyframes are spread evenly over 600 ms, so each segment lasts 200 ms. From 0 to
     * 100 the icon grows from invisible to 1.2x, from 100 to 400 it holds, and from 400 to 500 it
     * fades while shrinking back to 1.0x. For example, a value of 450 gives factor 0.5, alpha 0.5
     * and scale 1.1.
     */
    private fun playCollectionAnimation() {
        collectionAnimIcon?.clearAnimation()
        ValueAnimator.ofInt(0, 100, 400, 500).apply {
            duration = 600L
            addUpdateListener { animator ->
                val intValue = animator.animatedValue as Int
                if (intValue <= 100) {
                    val factor = intValue / 100f
                    this@CollectionTab.collectionAnimIcon?.alpha = factor
                    this@CollectionTab.collectionAnimIcon?.scaleX = 1.2f * factor
                    this@CollectionTab.collectionAnimIcon?.scaleY = 1.2f * factor
                } else if (intValue <= 400) {
                    this@CollectionTab.collectionAnimIcon?.alpha = 1f
                    this@CollectionTab.collectionAnimIcon?.scaleX = 1.2f
                    this@CollectionTab.collectionAnimIcon?.scaleY = 1.2f
                } else {
                    val factor = (intValue - 400) / 100f
                    this@CollectionTab.collectionAnimIcon?.alpha = 1 - factor
                    this@CollectionTab.collectionAnimIcon?.scaleX = 1.2f - 0.2f * factor
                    this@CollectionTab.collectionAnimIcon?.scaleY = 1.2f - 0.2f * factor
                }
            }
            // The icon is shown when the animation starts and hidden when it ends, so it is
            // visible only while animating.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    collectionAnimIcon?.hide()
                }

                override fun onAnimationStart(animation: Animator?) {
                    collectionAnimIcon?.show()
                }
            })
            start()
        }
    }
}
