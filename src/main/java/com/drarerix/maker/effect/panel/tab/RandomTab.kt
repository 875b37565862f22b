/*
 * Keeps a bag of up to 19 randomly drawn effects behind a refresh item. The bag's ids are
 * persisted as a comma-separated string in PreferenceStore, so the same bag comes back after a
 * restart. loadEffects fills the in-memory list only when it is empty: first from the saved ids,
 * otherwise by drawing from recommended, then new, then all effects. Attached instances are
 * tracked in TabRegistry.tabList. An EffectItemRefreshEvent clears the saved string and each
 * tracked tab's list, so every one draws a new bag.
 */
package com.drarerix.maker.effect.panel.tab

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lemon.faceu.libeffect.R
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltui.util.hide
import com.lemon.ltui.view.tab.TabHost
import com.lm.components.thread.event.EventCenter
import com.lm.components.utils.ExifUtils
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.events.EffectItemRefreshEvent
import com.drarerix.maker.common.events.HideSettingContentEvent
import com.drarerix.maker.common.events.HideSettingRatioEvent
import com.drarerix.maker.effect.panel.component.EffectPanelInjector
import com.drarerix.maker.effect.panel.component.EffectStateListener
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.item.EffectGridItem
import com.drarerix.maker.effect.panel.item.EffectItem
import com.drarerix.maker.effect.panel.item.RefreshEffectItem
import com.drarerix.maker.effect.report.StickerStatsReporter
import org.greenrobot.eventbus.Subscribe
import com.lemon.ltcommon.util.runTask

class RandomTab(index: Int, private val container: ViewGroup, effectContextInjector: EffectPanelInjector) :
    BaseEffectTab(container.context, effectContextInjector, index), EffectStateListener {
    override val tabId: Long = EffectPanelConfig.collectionEffectId

    override var tabIndex = 0
    override val groupName: String
        get() = tabKey
    override val itemIds: MutableList<Long>
        get() = effectIds

    private val effectInfos: MutableList<EffectInfo> = mutableListOf()

    override val tabBarLayout: Int by lazyOf(R.layout.effect_bar_item)

    override val tabPagerLayout: Int by lazyOf(R.layout.layout_default_effect_page_item)

    private val tabKey: String = "random"
    private val effectIds: MutableList<Long> = mutableListOf()
    /**
     * Created and injected once per tab and placed first in every build, so the same refresh item
     * is reused across reloads.
     */
    private val randomItem = RefreshEffectItem()
    init {
        effectContextInjector.inject(randomItem)
    }
    /**
     * Target size only for a freshly drawn bag. A bag restored from saved ids is not trimmed to
     * it.
     */
    private val maxBagSize = 19

    override fun onBeforeSelect() {
        runTask {
            StickerStatsReporter.reportClickStickerBag(false, groupName, TabRegistry.insertIndex, "", "")
        }
    }

    override fun onAfterResume() {
        loadEffects()
        EventCenter.getInstance().post(HideSettingContentEvent())
        EventCenter.getInstance().post(HideSettingRatioEvent())
    }

    override fun onAttachItemView(position: Int, view: View) {
        (view.findViewById<View>(R.id.ivBarRedPoint) as? ImageView)?.hide()
        val iconTag = view.getTag(R.id.ivEffectBarIcon)
        // The icon is cached as a tag on the bar view, so a reused view skips findViewById.
        // barIcon keeps it only until onDetachItemView clears its background and the reference.
        val iconView = iconTag as? ImageView ?: (view.findViewById<View>(R.id.ivEffectBarIcon) as ImageView).also {
            view.setTag(R.id.ivEffectBarIcon, it)
        }
        iconView.setBackgroundResource(R.drawable.bg_random_effect)
        barIcon = iconView
    }

    override fun onDetachItemView(position: Int, view: View) {
        barIcon?.background = null
        barIcon = null
    }

    override fun onItemViewBound(position: Int, recyclerView: RecyclerView) {
        selectItem(effectApplyHelper.currentEffectId)
    }

    /**
     * With an empty list, the saved bag is restored first. If getEffectsByIds returns fewer
     * effects than there were saved ids, the shorter list is saved back: saved "4,7,9" yielding
     * two effects rewrites as "4,7". Only a list still empty after that is drawn fresh.
     */
    private fun loadEffects() {
        if (this.effectInfos.size <= 0) {
            val ids = loadSavedIds()
            if (ids.size > 0) {
                val effects = effectInfoManager.getEffectsByIds(ids)
                this.effectInfos.addAll(effects)
                refreshEffectIds()
                if (this.effectInfos.size != ids.size) {
                    saveEffectIds()
                }
            }
        }

        if (this.effectInfos.size <= 0) {
            // Each later source is first stripped of effects already in the bag and asked only for
            // the shortfall. For example, if 12 came from recommended, new effects are asked for
            // 7, and all effects for whatever is still missing.
            effectInfoManager.recommendedEffects.run {
                this@RandomTab.effectInfos.addAll(takeRandomEffects(this, maxBagSize))
            }
            if (this.effectInfos.size < maxBagSize) {
                effectInfoManager.newEffects.run {
                    val remaining = filter { e -> this@RandomTab.effectInfos.none { it.effectId == e.effectId } }
                    this@RandomTab.effectInfos.addAll(takeRandomEffects(remaining, maxBagSize - this@RandomTab.effectInfos.size))
                }
            }
            if (this.effectInfos.size < maxBagSize) {
                effectInfoManager.allEffects.run {
                    val remaining = filter { e -> this@RandomTab.effectInfos.none { it.effectId == e.effectId } }
                    this@RandomTab.effectInfos.addAll(takeRandomEffects(remaining, maxBagSize - this@RandomTab.effectInfos.size))
                }
            }
            // itemIds and the saved string are both updated from the drawn bag, so a later resume
            // restores this same bag.
            refreshEffectIds()
            saveEffectIds()
        }

        // effectListener may replace the items. A null result from filterItems keeps the
        // unfiltered list.
        var result = buildItems(this.effectInfos)
        effectListener?.run {
            filterItems(this@RandomTab, result)?.run {
                result = this
            }
        }
        setItems(result)
    }

    private fun buildItems(list: List<EffectInfo>): List<EffectItem> {
        val effectItems = list.withIndex().map {
            EffectGridItem(effectContextInjector, this, container, effectInfoManager.prefix, it.value)
        }
        val items = mutableListOf<EffectItem>(randomItem)
        items.addAll(effectItems)
        return items
    }

    /**
     * Returns the entries at the indices ExifUtils.randomIndices gives for count and list.size, in
     * the order returned.
     */
    private fun takeRandomEffects(list: List<EffectInfo>, count: Int): List<EffectInfo> {
        val out = mutableListOf<EffectInfo>()
        for (index in ExifUtils.randomIndices(count, list.size)) {
            out.add(list[index])
        }
        return out
    }

    override fun onAttach(tabHost: TabHost) {
        super.onAttach(tabHost)
        eventBus.register(this)
        // Registration makes this tab reachable by the refresh event. onDetach removes it, so a
        // detached tab is not reloaded.
        TabRegistry.tabList.add(this)
    }

    override fun onDetach(tabHost: TabHost) {
        super.onDetach(tabHost)
        eventBus.unregister(this)
        TabRegistry.tabList.remove(this)
    }

    @Subscribe
    fun doOnEffectItemRefresh(data: EffectItemRefreshEvent) {
        // The saved ids are cleared first so that loadEffects finds nothing to restore and draws a
        // new bag for each tracked tab, this one included.
        PreferenceStore.getInstance().setString(
            20227,
            ""
        )
        for (tab in TabRegistry.tabList) {
            tab.effectInfos.clear()
            tab.loadEffects()
        }
    }

    private fun refreshEffectIds() {
        itemIds.clear()
        itemIds.addAll(effectInfos.map { it.effectId })
    }


    override fun isEffectAvailable(effectId: Long): Boolean {
        // An id is available only while its effect is in the current bag.
        return effectInfos.firstOrNull { it.effectId == effectId } != null
    }

    private var barIcon: ImageView? = null

    /**
     * Joins ids with commas and drops the trailing comma, so [5, 9] becomes "5,9" and an empty bag
     * stores an empty string.
     */
    private fun saveEffectIds() {
        val sb = StringBuilder()
        for (effect in this.effectInfos) {
            sb.append(effect.effectId)
            sb.append(",")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        PreferenceStore.getInstance().setString(
            20227,
            sb.toString()
        )
        Logger.e("RandomEffectBag", "svae ids to local = $sb")
    }

    private fun loadSavedIds(): MutableList<Long> {
        val ids = mutableListOf<Long>()
        val savedStr = PreferenceStore.getInstance().getString(
            20227,
            ""
        )
        // An empty string means no saved bag. Pieces that are not valid longs are skipped, so
        // "5,x,9" yields [5, 9].
        if (!TextUtils.isEmpty(savedStr)) {
            savedStr.split(",").forEach {
                it.toLongOrNull()?.run { ids.add(this) }
            }
        }
        return ids
    }
}
