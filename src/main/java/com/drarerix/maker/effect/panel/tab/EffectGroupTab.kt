/*
 * Drives one effect-group tab in the effect panel: its bar icon, its red new-effects dot and the
 * grid of effects shown when the tab is selected. The tab host calls the select, deselect, attach,
 * bind and detach hooks. These swap between the normal and selected icon URLs, rebuild itemList
 * from effectInfoManager and pass it through listener and hot-sticker filtering to the base tab's
 * setItems. newEffectCount is shared state: onDetach and onEffectUpdated set it, the red dot and
 * the click report read it, and the first selection resets it while marking the group's new
 * effects in storage.
 */
package com.drarerix.maker.effect.panel.tab

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.lemon.faceu.libeffect.R
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.faceu.uimodule.image.FuImageView
import com.lemon.ltcommon.extension.dpToPx
import com.lemon.ltui.util.setVisible
import com.lemon.ltui.view.tab.TabHost
import com.lm.components.imagecache.ImageCache
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.effectstg.EffectGroupInfo
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.events.EffectPageSelectedEvent
import com.drarerix.maker.common.events.HideSettingContentEvent
import com.drarerix.maker.common.events.HideSettingRatioEvent
import com.drarerix.maker.common.utlis.ViewLabelHelper
import com.drarerix.maker.effect.hotsticker.HotStickerManager
import com.drarerix.maker.effect.panel.component.EffectPanelInjector
import com.drarerix.maker.effect.panel.core.getItemsString
import com.drarerix.maker.effect.panel.core.isRecommendGroup
import com.drarerix.maker.effect.panel.item.EffectGridItem
import com.drarerix.maker.effect.panel.item.EffectItem
import com.drarerix.maker.effect.panel.item.EffectPageItem
import com.drarerix.maker.effect.report.StickerStatsReporter
import com.lemon.ltcommon.util.runTask

class EffectGroupTab(
    tabIndex: Int,
    private val container: ViewGroup,
    effectContextInjector: EffectPanelInjector,
    private val urlPrefix: String,
    private val effectGroupInfo: EffectGroupInfo
) : BaseEffectTab(
    container.context,
    effectContextInjector,
    tabIndex
) {
    override val tabBarLayout = R.layout.effect_bar_item
    override val tabPagerLayout = R.layout.layout_default_effect_page_item

    /**
     * Starts at 0 whatever the constructor's tabIndex is, since that argument goes only to
     * BaseEffectTab; filterItems and shouldShowPlaceholder compare this property with defaultType.
     */
    override var tabIndex: Int = 0

    private val placeholderRes = R.drawable.ic_effect_placeholder
    override val groupName: String = effectGroupInfo.groupName

    private val width = 27.dpToPx().toInt()
    private val height = width

    private val groupId = effectGroupInfo.groupId
    /**
     * Both icon URLs are the group's paths appended directly to urlPrefix, with no separator
     * added.
     */
    private val iconUrl = "$urlPrefix${effectGroupInfo.iconUrl}"
    private val selIconUrl = "$urlPrefix${effectGroupInfo.selIconUrl}"
    val effectGroupId = groupId
    override val itemIds: List<Long> = effectGroupInfo.items
    override val tabId: Long = effectGroupId

    /**
     * Shows the selected icon without a fade, hides the red dot, then may report the click.
     * hasNewEffects is read before loadGroupEffects because the first call resets newEffectCount
     * to 0. A set isAutoRefresh or isEnabled flag is consumed and stops this one report, so the
     * report goes out only when neither flag was set.
     */
    override fun onBeforeSelect() {
        // bar views cache their children in view tags
        val ivEffectBarIcon = currentView?.let { view ->
            (view.getTag(R.id.ivEffectBarIcon) as? FuImageView)
                ?: (view.findViewById<View>(R.id.ivEffectBarIcon) as FuImageView).also {
                    view.setTag(R.id.ivEffectBarIcon, it)
                }
        }
        ivEffectBarIcon?.let {
            loadIcon(it, selIconUrl, animate = false)
        }

        val refreshPointView = currentView?.let { view ->
            (view.getTag(R.id.ivBarRedPoint) as? ImageView)
                ?: (view.findViewById<View>(R.id.ivBarRedPoint) as? ImageView).also {
                    view.setTag(R.id.ivBarRedPoint, it)
                }
        }
        refreshPointView?.setVisible(false)

        // The recommend group reports an empty item list; other groups report getItemsString().
        val itemIdsString = if (effectGroupInfo.isRecommendGroup) {
            ""
        } else {
            effectGroupInfo.getItemsString()
        }

        val hasNewEffects = newEffectCount > 0
        loadGroupEffects()
        if (AppConfig.getInstance().isAutoRefresh) {
            AppConfig.getInstance().isAutoRefresh = false
        } else if (AppConfig.getInstance().isEnabled) {
            AppConfig.getInstance().isEnabled = false
        } else {
            StickerStatsReporter.reportClickStickerBag(hasNewEffects, effectGroupInfo.groupName, effectView.getTabPositionOf(this), effectGroupInfo.traceId, itemIdsString)
        }
    }

    /**
     * Restores the unselected icon, this time with loadIcon's 300 ms fade.
     */
    override fun onBeforeDeselect() {
        val ivEffectBarIcon = currentView?.let { view ->
            (view.getTag(R.id.ivEffectBarIcon) as? FuImageView)
                ?: (view.findViewById<View>(R.id.ivEffectBarIcon) as FuImageView).also {
                    view.setTag(R.id.ivEffectBarIcon, it)
                }
        }
        ivEffectBarIcon?.let {
            loadIcon(it, iconUrl)
        }
    }

    /**
     * Runs for each bound bar view. The red dot follows newEffectCount, both icon URLs are
     * prefetched only once per tab instance, and the unselected icon is loaded and labelled with
     * the group id.
     */
    override fun onAttachItemView(position: Int, view: View) {
        val refreshPointView = (view.getTag(R.id.ivBarRedPoint) as? ImageView)
            ?: (view.findViewById<View>(R.id.ivBarRedPoint) as? ImageView).also {
                view.setTag(R.id.ivBarRedPoint, it)
            }
        refreshPointView?.setVisible(newEffectCount > 0)

        if (!imagesPreloaded) {
            imagesPreloaded = true
            ImageCache.prefetch(AppConfig.getInstance().context, iconUrl)
            ImageCache.prefetch(AppConfig.getInstance().context, selIconUrl)
        }

        val ivEffectBarIcon = (view.getTag(R.id.ivEffectBarIcon) as? FuImageView)
            ?: (view.findViewById<View>(R.id.ivEffectBarIcon) as FuImageView).also {
                view.setTag(R.id.ivEffectBarIcon, it)
            }
        loadIcon(ivEffectBarIcon, iconUrl)
        ViewLabelHelper.setLabel(ivEffectBarIcon, groupId.toString())
    }

    /**
     * Refreshes the grid, then re-highlights the effect that effectApplyHelper reports as current.
     */
    override fun onItemViewBound(position: Int, recyclerView: RecyclerView) {
        updateItemList()
        selectItem(effectApplyHelper.currentEffectId)
    }

    /**
     * Hides the settings panels through the global EventCenter and signals page selection on this
     * tab's eventBus. The list is rebuilt only for the default tab type while hot stickers are
     * disabled.
     */
    override fun onAfterResume() {
        EventCenter.getInstance().post(HideSettingContentEvent())
        EventCenter.getInstance().post(HideSettingRatioEvent())
        eventBus.post(EffectPageSelectedEvent(true))
        if (shouldShowPlaceholder()) {
            updateItemList()
        }
    }

    /**
     * An effectListener may replace itemList; with no listener, itemList is used as is. The result
     * then passes through filterItems before reaching the base tab.
     */
    private fun updateItemList() {
        val list = effectListener?.filterItems(this, itemList) ?: itemList
        super.setItems(filterItems(list))
    }

    override fun onDetachItemView(position: Int, view: View) {
        val ivEffectBarIcon = (view.getTag(R.id.ivEffectBarIcon) as? FuImageView)
            ?: (view.findViewById<View>(R.id.ivEffectBarIcon) as FuImageView).also {
                view.setTag(R.id.ivEffectBarIcon, it)
            }
        // Clearing the icon may throw; the error is logged under the effectBag tag and not
        // rethrown.
        try {
            ivEffectBarIcon.setImageURI("")
        } catch (e: Exception) {
            Logger.e("effectBag", e.message)
        }
    }

    /**
     * Rebuilt in onDetach and read by updateItemList; it stays empty until the first onDetach.
     */
    private val itemList = ArrayList<EffectGridItem>()
    private var imagesPreloaded = false

    private var groupEffectsLoaded = false
    /**
     * Number of new effects in this group; any value above zero shows the red dot.
     */
    private var newEffectCount = 0

    /**
     * The body runs once per tab instance, since this class never clears groupEffectsLoaded. Each
     * effect with isNew == 1 gets this group's id appended to its groupList, which is created when
     * null. The changed effects are then saved through runTask, not inline.
     */
    private fun loadGroupEffects() {
        if (groupEffectsLoaded) {
            return
        }
        groupEffectsLoaded = true
        newEffectCount = 0

        val needUpdates = ArrayList<EffectInfo>()
        effectGroupInfo.effectInfos
            .asSequence()
            .filter { it.isNew == 1 }
            .forEach {
                val groupList: MutableList<Long> = it.groupList ?: ArrayList()
                groupList.add(effectGroupInfo.groupId)
                it.groupList = groupList
                needUpdates += it
            }
        runTask {
            effectInfoManager.effectStorage.updateEffects(needUpdates)
        }
    }

    /**
     * Recounts new effects and rebuilds itemList. Effects come from effectInfoManager and may be
     * narrowed by effectListener; nulls are dropped and each remaining effect is wrapped as an
     * EffectGridItem. Clearing first keeps repeated detaches from duplicating items.
     */
    override fun onDetach(tabHost: TabHost) {
        super.onDetach(tabHost)
        newEffectCount = effectInfoManager.getNewEffectsOfGroup(groupId)

        val allEffects = effectInfoManager.getGroupEffectInfos(groupId)
        val effects = effectListener?.filterEffects(allEffects) ?: allEffects

        itemList.clear()
        effects
            .asSequence()
            .filterNotNull()
            .map { EffectGridItem(effectContextInjector, this, container, urlPrefix, it) }
            .toCollection(itemList)
    }

    override fun isEffectAvailable(effectId: Long): Boolean {
        return effectInfoManager.groupHasEffect(groupId, effectId)
    }

    /**
     * Acts only when changedType has bit 0x10000 set and the group still counts new effects. If
     * the effect belongs to this group, the count is refreshed. Reaching zero calls
     * loadGroupEffects, which returns at once if it has already run.
     */
    override fun onEffectUpdated(effectId: Long, updatedEffectInfo: EffectInfo, changedType: Long) {
        if ((changedType and 0x10000L) > 0L && newEffectCount != 0) {
            if (effectInfoManager.groupHasEffect(groupId, effectId)) {
                newEffectCount = effectInfoManager.getNewEffectsOfGroup(groupId)
                if (newEffectCount <= 0) {
                    loadGroupEffects()
                }
            }
        }
    }

    /**
     * Only the default tab type is changed, and on a copy, so the caller's list stays intact. In
     * scene 1 with a valid first hot sticker, an injected EffectPageItem goes in front, e.g. [A,
     * B] becomes [Hot, A, B]. Otherwise a leading EffectPageItem is dropped, so [Page, A] becomes
     * [A].
     */
    private fun filterItems(list: List<EffectItem>): List<EffectItem> {
        if (tabIndex != defaultType) {
            return list
        }
        val filteredList = ArrayList<EffectItem>()
        filteredList.addAll(list)

        if (HotStickerManager.isFirstStickerValid() && effectView.scene == 1) {
            EffectPageItem(this, container, HotStickerManager.getFirstSticker())
                .also(effectContextInjector::inject)
                .also {
                    filteredList.add(0, it)
                }
        } else if (filteredList.getOrNull(0) is EffectPageItem) {
            filteredList.removeAt(0)
        }

        return filteredList
    }

    private fun shouldShowPlaceholder(): Boolean {
        return tabIndex == defaultType
                && !HotStickerManager.isEnabled()
    }

    /**
     * The placeholder is set before the URL so it shows while the image loads. fadeDuration is 300
     * ms when animate is true and 0 otherwise.
     */
    private fun loadIcon(image: FuImageView, url: String, animate: Boolean = true) {
        image.hierarchy.setPlaceholderImage(placeholderRes)
        val hierarchy: GenericDraweeHierarchy = image.hierarchy
        hierarchy.fadeDuration = if (animate) 300 else 0
        image.setImageURI(url)
    }
}
