/*
 * Binds one effect to a grid cell of the effect panel, turning taps into download, apply or
 * deselect actions and long presses into adding or removing the effect from the collection.
 * Binding refreshes the name, download badge, red dot, corner mark, icon, small type icon and
 * collection icon, and registers the item with cyclicEffectCountHelper; unbinding clears those
 * views and unregisters it. Persistent changes go through updateEffectInfo into effectStorage.
 * onEffectUpdated adopts a replacement EffectInfo and refreshes only the parts flagged in its
 * mask. Child views are looked up once and cached as tags on the root by the helpers at the end.
 */
package com.drarerix.maker.effect.panel.item

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lemon.faceu.libeffect.R
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.faceu.uimodule.image.FuImageView
import com.lemon.faceu.uimodule.view.CollectionImageView
import com.lemon.ltcommon.extension.dpToPx
import com.lemon.ltui.adapter.SelectionAdapter
import com.lemon.ltui.util.gone
import com.lemon.ltui.util.hide
import com.lemon.ltui.util.show
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.events.ApplyEffectEvent
import com.drarerix.maker.common.events.EffectCollectionEvent
import com.drarerix.maker.common.events.HideSettingContentEvent
import com.drarerix.maker.common.events.HideSettingRatioEvent
import com.drarerix.maker.common.events.RecycleEffectEvent
import com.drarerix.maker.common.utlis.ViewLabelHelper
import com.drarerix.maker.effect.EffectSession
import com.drarerix.maker.effect.action.EffectActionHelper
import com.drarerix.maker.effect.panel.component.EffectPanelInjector
import com.drarerix.maker.effect.panel.core.isDownloadError
import com.drarerix.maker.effect.panel.core.isDownloaded
import com.drarerix.maker.effect.panel.core.isNeedRedownload
import com.drarerix.maker.effect.panel.data.CurrentEffectTracker
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.data.updateEffectInfo
import com.drarerix.maker.effect.panel.tab.EffectTabItem
import com.drarerix.maker.effect.panel.ui.ImageStateView
import com.drarerix.maker.effect.report.StickerStatsReporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 普通网格布局的EffectItem
 * 用于显示常规的网格布局效果列表
 */
class EffectGridItem(
    effectContextInjector: EffectPanelInjector,
    private val effectBag: EffectTabItem,
    private val container: ViewGroup,
    private val prefix: String,
    private var effectInfo: EffectInfo,
    private val newBadgeEnabled: Boolean = true
) : BindableEffectItem(effectContextInjector), CurrentEffectTracker.EffectChangeListener {

    private val size = 50.dpToPx().toInt()

    /**
     * Log tag for download, click and icon-load messages of this item.
     */
    private val tag: String = "EffectGridViewport"

    /**
     * Theme attributes used as ImageStateView states: the first marks a pending download, the
     * second a failed one. updateDownloadState keeps only one of them set.
     */
    private val downloadStateAttr: Int = R.attr.state_download
    private val downloadFailureAttr: Int = R.attr.state_download_failure

    /**
     * Built once from the initial effectInfo, so a replacement EffectInfo in onEffectUpdated does
     * not change the URL.
     */
    private val iconUrl = "$prefix${effectInfo.iconUrl}"

    /**
     * Layout resource chosen by tab id and returned by getLayoutResId, so all items of one tab
     * share a layout.
     */
    private val groupType = EffectPanelConfig.getLayoutForEffect(effectBag.tabId)

    /**
     * Captured once and used as the stable id and as the key for downloads, cyclic counting and
     * listener checks.
     */
    private val effectId = effectInfo.effectId

    override fun getLayoutResId(): Int = groupType
    override fun getStableId(): Long = effectId

    override fun onItemBound(position: Int, view: View, extra: Bundle?) {
        updateNameText()
        updateDownloadState()
        updateRedPoint()
        hideCornerMark()
        loadIcon(false)
        updateSmallIcon()
        setCollectionState(false)
        cyclicEffectCountHelper.addListener(this)
    }

    /**
     * Picks the small overlay icon from smallIconType. Type 1 shows the lock only when the effect
     * is locked, types 2 to 6 always show their icon, and 0 or any other value leaves it hidden.
     */
    private fun updateSmallIcon() {
        val root = itemView ?: return
        val tagId = effectInfo.smallIconType
        val ivSmallIconRes = root.getOrCreate<ImageView>(R.id.ivEffectSmallIcon)
        // Starts hidden, so only the branches below can make it visible.
        ivSmallIconRes.hide()
        var iconRes = 0
        when (tagId) {
            0 -> ivSmallIconRes.hide()
            1 -> {
                iconRes = R.drawable.panel_ic_lock_n
                if (EffectActionHelper.isLocked(effectInfo)) {
                    ivSmallIconRes.show()
                }
            }
            2 -> {
                iconRes = R.drawable.panel_ic_game_n
                ivSmallIconRes.show()
            }
            3 -> {
                iconRes = R.drawable.panel_ic_music_n
                ivSmallIconRes.show()
            }
            4 -> {
                iconRes = R.drawable.panel_ic_voice_n
                ivSmallIconRes.show()
            }
            5 -> {
                iconRes = R.drawable.panel_ic_shopping_n
                ivSmallIconRes.show()
            }
            6 -> {
                iconRes = R.drawable.panel_ic_text_n
                ivSmallIconRes.show()
            }
        }
        val tagLink = effectInfo.tagLink
        // A locked effect with a tagLink always gets the lock, whatever its type; for example, a
        // locked type 3 effect shows the lock, not the music icon.
        if (EffectActionHelper.isLocked(effectInfo) && tagLink != null) {
            iconRes = R.drawable.panel_ic_lock_n
            ivSmallIconRes.show()
        }
        ivSmallIconRes.setImageResource(iconRes)
    }

    /**
     * Reverses onItemBound. It clears the icon and name, hides the dot, detaches the view from
     * EffectSession and stops listening for cyclic count changes.
     */
    override fun onItemUnbound(position: Int, view: View) {
        clearIconViews(view)
        clearNameText(view)
        hideRedPoint()
        removeFromCollection()
        cyclicEffectCountHelper.removeListener(this)
    }

    /**
     * Reloads the icon in previewing mode and posts ApplyEffectEvent(true); onDeselected posts
     * false. Only cyclic effects touch the corner mark.
     */
    override fun onSelected() {
        loadIcon(true)
        itemView?.isSelected = true
        EventCenter.getInstance().post(ApplyEffectEvent(true))
        if (isCyclic()) {
            updateCornerMark()
        }
    }

    override fun onDeselected() {
        loadIcon(false)
        itemView?.isSelected = false
        EventCenter.getInstance().post(ApplyEffectEvent(false))
        if (isCyclic()) {
            hideCornerMark()
        }
    }

    /**
     * 更新角标显示状态
     */
    private fun updateCornerMark() {
        // The mark is visible only for the selected item while sameEffectCount stays within
        // cyclicCount. For example, cyclicCount 3 shows it for counts 0 to 3 and hides it at 4.
        if (!isSelected) {
            hideCornerMark()
            return
        }
        if (cyclicEffectCountHelper.sameEffectCount <= effectInfo.cyclicCount) {
            showCornerMark()
        } else {
            hideCornerMark()
        }
    }

    /**
     * Reports the download start with the effect's position in its bag and the tab's position. It
     * then starts the download and reports success or failure. A missing group info gives the
     * default traceId.
     */
    private fun startDownload() {
        val bagIndex = effectView.getPositionOf(effectBag, effectId)
        val tabIndex = effectView.getTabPositionOf(effectBag)
        val effectGroupInfo = effectInfoManager.getGroupInfo(effectBag.tabId)
        val traceId = effectGroupInfo?.traceId ?: ""
        StickerStatsReporter.reportDownloadSticker(
            effectInfo.isNew == 1,
            effectInfo.name,
            bagIndex,
            effectBag.groupName,
            tabIndex,
            effectId,
            traceId
        )
        Logger.i(
            tag,
            "start down load effect name is ${effectInfo.name} effect bag name ${effectBag.groupName}"
        )
        // Work runs on the io scheduler and results arrive on the main thread. If nothing arrives
        // within 30 minutes, timeout routes a TimeoutException to the error consumer.
        effectDownloader
            .downloadEffect(effectInfo.effectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(30L, TimeUnit.MINUTES)
            .subscribe(Consumer { e ->
                val bagName = effectBag.groupName
                // Position of this effect in the bag's itemIds, or -1 if absent. For example,
                // itemIds [7, 42, 9] with effectId 42 gives 1.
                val itemIds = effectBag.itemIds.withIndex().find { it.value == effectId }?.index ?: -1
                StickerStatsReporter.reportDownloadResourceSuccess(
                    "sticker",
                    e.effectDownloadInfo.fileSize,
                    e.effectDownloadInfo.downloadTime,
                    effectInfo.name,
                    effectId,
                    itemIds,
                    bagName,
                    effectView.getTabPositionOf(effectBag)
                )
            }, Consumer { e ->
                StickerStatsReporter.reportDownloadResourceError(
                    e,
                    effectInfo.effectId
                )
            })
    }

    /**
     * Derives the download badge, the spinner and the icon opacity from effectInfo, and labels the
     * views with the effect id.
     */
    private fun updateDownloadState() {
        val root = itemView ?: return
        val needRedownload = effectInfo.isNeedRedownload()
        val isError = effectInfo.isDownloadError()
        val isDownloaded = effectInfo.isDownloaded()
        val ivDownloadState = root.getOrCreate<ImageStateView>(R.id.ivEffectItemDownloadIcon)
        val pbDownloading = root.getOrCreate<ProgressBar>(R.id.ivDownloadingIcon)
        val ivIcon = root.getOrCreate<ImageView>(R.id.ivEffectIcon)
        // Labels come from the id; for example, effect 42 gives 42, download42 and loading42.
        val idFlag = effectInfo.effectId.toString()
        ViewLabelHelper.setLabel(root, idFlag)
        ViewLabelHelper.setLabel(ivIcon, idFlag)
        ViewLabelHelper.setLabel(ivDownloadState, "download$idFlag")
        ViewLabelHelper.setLabel(pbDownloading, "loading$idFlag")
        // The spinner shows only while downloadStatus equals 1, independently of the badge below.
        pbDownloading.visibility = if (effectInfo.downloadStatus == 1) View.VISIBLE else View.GONE
        when {
            // A downloaded effect, or one flagged for re-download, shows no badge. Otherwise the
            // badge shows either the failure state or the download state.
            isDownloaded || needRedownload -> {
                ivDownloadState.hide()
            }
            else -> {
                ivDownloadState.show()
                val state = if (isError) downloadFailureAttr else downloadStateAttr
                // States are rebuilt only when the wanted one is missing. clearStates drops the
                // other state first, so the two states never stack.
                if (!ivDownloadState.hasState(state)) {
                    ivDownloadState.clearStates()
                    ivDownloadState.setStateEnabled(state, true)
                }
            }
        }
        // Any effect not downloaded is drawn at half opacity, including one whose badge was hidden
        // because it needs re-download.
        ivIcon.alpha = if (isDownloaded) 1f else .5f
    }

    private fun updateNameText() {
        val root = itemView ?: return
        // The nullable lookup lets a layout without a name view skip the name. A null displayName
        // clears the text.
        val txtName = root.getOrCreateNullable<TextView>(R.id.txt_effect_name)
        txtName?.apply {
            text = effectInfo.displayName ?: ""
        }
    }

    /**
     * Sets the root's selected state from isPreviewing and reloads the icon with a placeholder. An
     * exception from the image view is logged rather than thrown, so the caller continues.
     */
    private fun loadIcon(isPreviewing: Boolean) {
        val root = itemView ?: return
        val ivIcon = root.getOrCreate<FuImageView>(R.id.ivEffectIcon)
        root.isSelected = isPreviewing
        try {
            Logger.i("effect-icon", "${getThreadInfo()}, load icon: $iconUrl")
            ivIcon.hierarchy.setPlaceholderImage(R.drawable.ic_effect_placeholder)
            ivIcon.setImageURI(iconUrl)
        } catch (e: Exception) {
            Logger.e(tag, e.message)
        }
    }

    private fun getThreadInfo(): String {
        return "Thread: ${Thread.currentThread().name}(${Thread.currentThread().id})"
    }

    private fun updateRedPoint() {
        // The dot needs both newBadgeEnabled and isNew equal to 1, so a disabled badge hides it
        // even for new effects.
        if (newBadgeEnabled && effectInfo.isNew == 1) {
            showRedPoint()
        } else {
            hideRedPoint()
        }
    }

    private fun showRedPoint() {
        val root = itemView ?: return
        val ivRedPoint = root.getOrCreate<ImageView>(R.id.ivRedPoint)
        ivRedPoint.show()
    }

    private fun hideRedPoint() {
        val root = itemView ?: return
        val ivRedPoint = root.getOrCreate<ImageView>(R.id.ivRedPoint)
        ivRedPoint.gone()
    }

    /**
     * Resets the icon image and hides the collection icon; setCollectionState restores the icon on
     * the next bind.
     */
    private fun clearIconViews(view: View) {
        val ivIcon = view.getOrCreate<FuImageView>(R.id.ivEffectIcon)
        ivIcon.apply {
            setImageURI("")
        }
        val ivCollectionIcon = view.getOrCreate<CollectionImageView>(R.id.ivCollectionIcon)
        ivCollectionIcon.gone()
    }

    private fun clearNameText(view: View) {
        val txtName = view.getOrCreateNullable<TextView>(R.id.txt_effect_name)
        txtName?.apply {
            text = ""
        }
    }

    /**
     * Persists the flag as 1 or 0 through updateEffectInfo into effectStorage.
     */
    private fun setEffectNew(newState: Boolean) {
        updateEffectInfo(effectInfo, effectInfoManager.effectStorage) {
            it.isNew = if (newState) 1 else 0
        }
    }

    /**
     * Order: attach the view to EffectSession, hide the setting panels, clear the new flag, then
     * download, cycle or toggle the selection. A null adapter stops the click right after logging.
     */
    override fun onItemClick(position: Int, view: View) {
        Logger.i(
            tag,
            "item was clicked(id:${effectInfo.effectId};zipUrl:${effectInfo.zip};url:$iconUrl"
        )
        val itemAdapter = adapter ?: return
        collectEffect(view)
        EventCenter.getInstance().post(HideSettingContentEvent())
        EventCenter.getInstance().post(HideSettingRatioEvent())
        if (effectInfo.isNew == 1) {
            setEffectNew(false)
            hideRedPoint()
        }
        // An effect not downloaded yet is downloaded first; the view applies it once the
        // download finishes.
        if (!effectInfo.isDownloaded()) {
            startDownload()
            effectView.setAutoApplyEffectId(effectInfo.effectId)
            return
        }
        // Cyclic effects skip the plain toggle, so repeated taps can replay the effect before it
        // is deselected.
        if (isCyclic()) {
            selectWithCycle(itemAdapter)
            return
        }
        // A second tap deselects the effect and applies whatever pending effect effectApplyHelper
        // holds.
        if (itemAdapter.isSelected(this)) {
            itemAdapter.deselect(this)
            resetApply()
        } else {
            itemAdapter.select(this)
            applyEffect()
        }
    }

    /**
     * Toggles membership by collectionTime: a value of 0 or less adds the effect, and any other
     * value removes it.
     */
    override fun onItemLongClick(position: Int, view: View) {
        if (effectInfo.collectionTime <= 0) {
            if (effectInfo.isNew == 1) {
                setEffectNew(false)
                hideRedPoint()
            }
            // Stamps the collection with the current time and empties groupList, persisted through
            // effectStorage.
            updateEffectInfo(effectInfo, effectInfoManager.effectStorage) {
                it.collectionTime = System.currentTimeMillis()
                it.groupList = arrayListOf()
            }
            setCollectionState(true)

            eventBus.post(EffectCollectionEvent())

            // Persists a flag of 1 recording that a collection has been made.
            PreferenceStore.getInstance().setInt("sys_effect_has_collectted", 1)

            val index = effectBag.itemIds.withIndex().find { it.value == effectInfo.effectId }?.index
                ?: -1

            StickerStatsReporter.reportCollectSticker(
                effectInfo.effectId,
                effectInfo.name,
                index,
                effectBag.groupName,
                effectBag.tabIndex
            )
        } else {
            // Clearing collectionTime removes the effect. useTime is set to now only if it was
            // already positive, so an effect never used keeps 0.
            updateEffectInfo(effectInfo, effectInfoManager.effectStorage) {
                it.collectionTime = 0
                if (it.useTime > 0L) {
                    it.useTime = System.currentTimeMillis()
                }
            }
            // With collectionTime now 0, setCollectionState hides the icon instead of animating
            // it.
            setCollectionState(true)

            val index = effectBag.itemIds.withIndex().find { it.value == effectInfo.effectId }?.index
                ?: -1

            StickerStatsReporter.reportCollectStickerCancel(
                effectInfo.effectId,
                effectInfo.name,
                index,
                effectBag.groupName,
                effectBag.tabIndex
            )
        }
        // FLAG_IGNORE_GLOBAL_SETTING makes the long-press feedback play even when haptic feedback
        // is turned off in the system settings.
        view.performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
    }

    /**
     * 循环效果处理
     */
    private fun selectWithCycle(itemAdapter: SelectionAdapter) {
        // When another effect was counted last, the count is first reset to this effect.
        if (effectId != cyclicEffectCountHelper.currentEffectId) {
            cyclicEffectCountHelper.resetAndNotify(effectId)
        }
        // First tap on an unselected cyclic effect: make it current, reset its count, select and
        // apply it, then record one selection.
        if (!isSelected) {
            cyclicEffectCountHelper.currentEffectId = effectId
            cyclicEffectCountHelper.resetAndNotify(effectId)
            itemAdapter.select(this)
            applyEffect()
            cyclicEffectCountHelper.onEffectSelected(effectId)
            return
        }
        // While selected, a tap within cyclicCount posts RecycleEffectEvent, records the selection
        // and refreshes the mark; at count 0, onEffectSelected runs once more first. Past the
        // limit the effect is deselected; for example, with cyclicCount 2 a count of 3 deselects.
        if (cyclicEffectCountHelper.sameEffectCount <= effectInfo.cyclicCount) {
            if (cyclicEffectCountHelper.sameEffectCount == 0) {
                cyclicEffectCountHelper.onEffectSelected(effectId)
            }
            EventCenter.getInstance().post(RecycleEffectEvent())
            cyclicEffectCountHelper.onEffectSelected(effectId)
            updateCornerMark()
        } else {
            itemAdapter.deselect(this)
            resetApply()
        }
    }

    private fun showCornerMark() {
        val root = itemView ?: return
        val ivCornerMark = root.getOrCreate<ImageView>(R.id.iv_corner_mark)
        // Rechecks isCyclic, so a non-cyclic effect never shows the mark.
        if (isCyclic()) {
            ivCornerMark.visibility = View.VISIBLE
        }
    }

    private fun hideCornerMark() {
        val root = itemView ?: return
        val ivCornerMark = root.getOrCreate<ImageView>(R.id.iv_corner_mark)
        ivCornerMark.visibility = View.GONE
    }

    private fun isCyclic(): Boolean {
        return effectInfo.cyclicCount > 0
    }

    private fun applyEffect() {
        effectApplyHelper.setCurrentEffect(effectBag.tabId, effectInfo.effectId)
    }

    private fun resetApply() {
        effectApplyHelper.applyPendingEffect()
    }

    /**
     * Ignores other ids, adopts the new EffectInfo, then refreshes only the parts whose bit is
     * set. For example, mask 0x10010 refreshes the download state and the red dot.
     */
    override fun onEffectUpdated(effectId: Long, updatedEffectInfo: EffectInfo, updateMask: Long) {
        if (this.effectInfo.effectId != effectId) {
            return
        }
        this.effectInfo = updatedEffectInfo
        // The infix and binds tighter than >, so each test reads (bit and mask) > 0.
        if (0x10L and updateMask > 0L) {
            updateDownloadState()
        }

        if (0x400000L and updateMask > 0L) {
            updateSmallIcon()
        }

        if (0x10000L and updateMask > 0L) {
            updateRedPoint()
        }
        if (0x8000000000L and updateMask > 0L) {
            setCollectionState(false)
        }
    }

    /**
     * Called by cyclicEffectCountHelper while this item is registered; only the item with the
     * matching id refreshes its corner mark.
     */
    override fun onEffectIdChanged(newEffectId: Long) {
        if (newEffectId == effectId) {
            updateCornerMark()
        }
    }

    /**
     * A positive collectionTime shows the icon, animated only when isAnim is set by a long press.
     * Otherwise the icon is hidden.
     */
    private fun setCollectionState(isAnim: Boolean) {
        val root = itemView ?: return
        val ivCollectionIcon = root.getOrCreate<CollectionImageView>(R.id.ivCollectionIcon)
        if (effectInfo.collectionTime > 0L) {
            if (isAnim) {
                ivCollectionIcon.playCollectAnimation()
            } else {
                ivCollectionIcon.show()
            }
        } else {
            ivCollectionIcon.hide()
        }
    }

    /**
     * Registers this cell's view with EffectSession under the effect id on every click;
     * removeFromCollection drops it at unbind.
     */
    private fun collectEffect(view: View) {
        EffectSession.getInstance()
            .attachEffectView(effectInfo.effectId, view)
    }

    private fun removeFromCollection() {
        EffectSession.getInstance()
            .detachEffectView(effectInfo.effectId)
    }
}

/**
 * Returns the child view with the given id, caching it as a tag on this view.
 * Throws if no view of that type is found.
 */
private inline fun <reified T : View> View.getOrCreate(id: Int): T {
    // The view id doubles as the tag key, which setTag accepts because R.id values are resource
    // ids; later calls skip findViewById.
    val cached = getTag(id) as? T
    if (cached != null) {
        return cached
    }
    val found = findViewById<View>(id) as T
    setTag(id, found)
    return found
}

/**
 * Like [getOrCreate], but yields null when no view of that type is found.
 */
private inline fun <reified T : View> View.getOrCreateNullable(id: Int): T? {
    val cached = getTag(id) as? T
    if (cached != null) {
        return cached
    }
    // A missing view caches null, so the lookup repeats on every call.
    val found = findViewById<View>(id) as? T
    setTag(id, found)
    return found
}
