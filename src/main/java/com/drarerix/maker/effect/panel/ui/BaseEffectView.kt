/*
 * Hosts a tabbed effect panel. It loads effect configuration and storage in the background, builds
 * tabs from them, and applies an effect chosen by id or by tab position, downloading it first when
 * it is not on disk. Loading starts on attach and on login-success or offline auth events. Each
 * result replaces the EffectInfoManager and EffectDownloader, rebuilds the tabs and may schedule a
 * delayed auto-apply. Applying or clearing an effect records the applied id, posts an
 * EffectChangeEvent to EventCenter and calls every registered EffectStateListener. The view is
 * also a Dagger module that provides its manager, downloader, tracker, bus and itself, so the
 * manager and downloader provides throw until the first load has bound data.
 */
package com.drarerix.maker.effect.panel.ui

import android.content.Context
import android.support.annotation.CallSuper
import android.util.AttributeSet
import android.view.View
import com.lemon.faceu.libeffect.R
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltcommon.util.postDelayed
import com.lemon.ltui.util.hide
import com.lemon.ltui.util.show
import com.lemon.ltui.view.tab.BaseTabView
import com.lm.components.thread.event.Event
import com.lm.components.thread.event.EventCenter
import com.lm.components.thread.event.EventListener
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectConfig
import com.drarerix.maker.common.effectstg.EffectGroupInfo
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.events.auth.AuthStatus
import com.drarerix.maker.common.events.auth.AuthStatusEvent
import com.drarerix.maker.common.events.EffectChangeEvent
import com.drarerix.maker.effect.action.EffectActionHelper
import com.drarerix.maker.effect.report.StickerStatsReporter
import com.drarerix.maker.effect.panel.component.EffectApplyHelper
import com.drarerix.maker.effect.panel.component.EffectPanelComponent
import com.drarerix.maker.effect.panel.component.EffectStateListener
import com.drarerix.maker.effect.panel.component.EffectView
import com.drarerix.maker.effect.panel.component.ItemHooker
import com.drarerix.maker.effect.panel.component.PanelComponentImpl
import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader
import com.drarerix.maker.effect.panel.core.downloader.EffectZipInfo
import com.drarerix.maker.effect.panel.core.isDownloadError
import com.drarerix.maker.effect.panel.core.isDownloaded
import com.drarerix.maker.effect.panel.data.CurrentEffectTracker
import com.drarerix.maker.effect.panel.data.EffectInfoManager
import com.drarerix.maker.effect.panel.data.EffectUpdateListener
import com.drarerix.maker.effect.panel.data.updateEffectInfo
import com.drarerix.maker.effect.panel.tab.BaseEffectTab
import com.drarerix.maker.effect.panel.tab.EffectTabItem
import dagger.Module
import dagger.Provides
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * Subclasses must override createEffectInfoSource: the default throws IllegalAccessException
 * synchronously inside loadEffectInfo, which runs from onAttachedToWindow. createTabs,
 * shouldSkipApply and shouldAutoRefresh are the other extension points.
 */
@Module
open class BaseEffectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int) : BaseTabView(context, attrs, defStyleAttr, defStyleRes), EffectPanelComponent, EffectApplyHelper, EffectView, EffectUpdateListener {
    private val tag = "BaseEffectView"
    /**
     * Null until the first bindEffectInfo. Each bind replaces it and detaches the previous
     * manager.
     */
    private var infoManager: EffectInfoManager? = null
    private var downloader: EffectDownloader? = null
    /**
     * Subscription of the current load. Disposing it while the load is still running fires
     * doOnDispose, which detaches whichever manager is current at that moment.
     */
    private var disposable: Disposable? = null
    /**
     * Set when a load starts and cleared on success or error. refreshIfNeeded skips reloading
     * while it is set.
     */
    private var loading: Boolean = false

    private val effectTracker = CurrentEffectTracker()

    protected val effectContext: EffectPanelComponent by lazy {
        PanelComponentImpl.builder()
                .setUiComponent(this).build()
    }

    /**
     * A private bus instance, so events posted to it reach only subscribers registered on this
     * instance.
     */
    private val panelEventBus = EventBus()
    /**
     * Iterators of a concurrent queue do not throw when listeners are added or removed during a
     * notification loop.
     */
    private val effectListeners: ConcurrentLinkedQueue<EffectStateListener> = ConcurrentLinkedQueue()

    /**
     * Looked up once at construction. It is null if the id is missing or the view has another
     * type, and every use below is null-safe.
     */
    protected val loadingView: BaseEffectPanelView? = findViewById<View>(R.id.effect_load_error_tip_view) as? BaseEffectPanelView

    /**
     * -1 before anything has been applied, -413 after a clear, otherwise the last applied id.
     */
    private var appliedEffectId: Long = -1L

    override val currentEffectId: Long
        get() = appliedEffectId

    /**
     * Effect waiting to be applied, -1 for none. The delayed timer in bindEffectInfo and
     * handleEffectUpdate both read it, so clearing it cancels a pending apply.
     */
    private var autoApplyEffectId = -1L
    /**
     * Holds the delayed auto-apply timers created in bindEffectInfo.
     */
    private val disposables = arrayListOf<Disposable>()
    var fromScene = 1

    internal var mCancelApplyEffectListener: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            applyPendingEffect()
        }
    }

    private val authStatusListener = object : EventListener {
        override fun onEvent(pEvent: Event?) {
            val status = (pEvent as AuthStatusEvent).status
            if (status == AuthStatus.LOGIN_SUCCESS || status == AuthStatus.OFFLINE) {
                loadEffectInfo()
            }

        }

    }

    /**
     * The two preference values are reset to 0 before a manual reload.
     */
    init {
        loadingView?.setReloadListener(object : BaseEffectPanelView.ReloadListener {
            override fun onReload() {
                Logger.i(tag, "try to refresh")
                PreferenceStore.getInstance().setInt(20204, 0)
                PreferenceStore.getInstance().setInt(20214, 0)
                loadEffectInfo()
            }
        })
    }

    /**
     * The load starts before the listeners register. Both registrations are undone in
     * onDetachedFromWindow.
     */
    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadEffectInfo()
        EventCenter.getInstance().register("AuthStatusEvent", authStatusListener)
        EventCenter.getInstance().register("CancelApplyEffectEvent", mCancelApplyEffectListener)
    }

    /**
     * Reloads the effect info when no load is running and the subclass allows it.
     */
    fun refreshIfNeeded() {
        if (!loading && shouldAutoRefresh()) {
            Logger.i(tag, "try to refresh")
            loadEffectInfo()
        }
    }

    /**
     * With the default false, refreshIfNeeded never reloads.
     */
    protected open fun shouldAutoRefresh(): Boolean {
        return false
    }

    /**
     * Must emit the config and storage pair. It is subscribed on the io scheduler and observed on
     * the main thread.
     */
    protected open fun createEffectInfoSource(): Observable<Pair<EffectConfig, BaseEffectStorage>> {
        throw IllegalAccessException()
    }

    /**
     * Selects the given tab and applies the effect in the selected tab.
     */
    fun applyEffectWithTab(pTime: Long, effectId: Long) {
        // selectedTabId is read after selectTab, so it reflects the tab that selectTab actually
        // chose.
        selectTab(pTime)
        autoApplyEffectId = effectId
        // Remembered so the next bindEffectInfo reselects this tab instead of the config's
        // checkedId.
        tabId = pTime
        // Reset so bindEffectInfo does not replace the requested id with a positional lookup.
        effectIndex = -1
        applyEffectInTab(selectedTabId, autoApplyEffectId)
    }

    fun applyEffectInCurrentTab(effectId: Long) {
        autoApplyEffectId = effectId
        effectIndex = -1
        applyEffectInTab(selectedTabId, autoApplyEffectId)
    }

    /**
     * Applies the effect in its own tab if the tab is known, else in the selected tab.
     */
    fun applyEffectById(effectId: Long) {
        // Null when no data has loaded yet or the effect belongs to no known tab.
        val pTime = infoManager?.getTabIdOf(effectId)
        if (pTime != null) {
            applyEffectWithTab(pTime, effectId)
        } else {
            applyEffectInCurrentTab(effectId)
        }
    }

    /**
     * -1 means the next bind selects the config's checkedId.
     */
    private var tabId = -1L

    /**
     * When 0 or more, the next bind looks up the auto-apply id by position. Example:
     * applyEffectAtIndex(t, 3) before load finds no id, and the bind later reads itemIds[3] of tab
     * t.
     */
    private var effectIndex: Int = -1

    /**
     * Selects the tab and applies the effect at the given position in it.
     *
     * @param pTime
     * @param pSubindex
     */
    fun applyEffectAtIndex(pTime: Long, pSubindex: Int) {
        selectTab(pTime)
        tabId = pTime
        effectIndex = pSubindex
        // -1 when the tab is missing, is not an EffectTabItem, or the index is out of range.
        // Nothing is applied then, but tabId and effectIndex stay set for the next bind.
        autoApplyEffectId = findEffectIdAt(tabId, effectIndex)
        if (autoApplyEffectId != -1L) {
            applyEffectInTab(selectedTabId, autoApplyEffectId)
        }
    }

    /**
     * Selects the tab and keeps it for the next load.
     */
    fun setLastTabId(pTime: Long) {
        selectTab(pTime)
        tabId = pTime
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing the running load detaches the current manager through doOnDispose.
        if (disposable != null) {
            disposable!!.dispose()
        }
        disposable = null
        EventCenter.getInstance().unregister("AuthStatusEvent", authStatusListener)
        EventCenter.getInstance().unregister("CancelApplyEffectEvent", mCancelApplyEffectListener)
    }

    override val cyclicEffectCountHelper: CurrentEffectTracker
        @Provides get() = effectTracker

    override val effectDownloader: EffectDownloader
        @Provides get() = downloader ?: throw IllegalStateException("no downloader!!")

    override val effectInfoManager: EffectInfoManager
        @Provides get() = infoManager ?: throw IllegalStateException("no effect info manager!!")

    override val UIContext: Context
        @Provides get() = context

    override val eventBus: EventBus
        @Provides get() = panelEventBus

    override val effectApplyHelper: EffectApplyHelper
        @Provides get() = this

    override val effectView: EffectView
        @Provides get() = this

    override val itemHooker: ItemHooker?
        @Provides get() = null

    /**
     * Each call replaces the previous load. That load's doOnDispose removes this listener from the
     * current manager and detaches it.
     */
    private fun loadEffectInfo() {
        if (disposable != null) {
            disposable!!.dispose()
        }

        this.loading = true
        val timeBefore = System.currentTimeMillis()
        disposable = this.createEffectInfoSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(Action {
                    infoManager?.detach()
                    infoManager?.removeUpdateListener(this@BaseEffectView)
                })
                .subscribe(Consumer<Pair<EffectConfig, BaseEffectStorage>> { struct ->
                    this.loading = false
                    this.bindEffectInfo(struct.first, struct.second)
                    Logger.i(tag, "take ${System.currentTimeMillis() - timeBefore}ms to load effect info!! ")
                }, Consumer<Throwable> {
                    loading = false
                    showLoadError()
                })
        // This runs right after subscribing, so the loading state shows until a result arrives.
        this.resetLoadingView()
    }

    @CallSuper
    private fun resetLoadingView() {
        this.loadingView?.showLoading()
        this.loadingView?.show()
    }

    @CallSuper
    protected open fun showLoadError() {
        this.loadingView?.showErrorIfTimedOut()
    }

    /**
     * The new manager is attached and listening before the old one is detached. The downloader is
     * rebuilt on it, so later applies use only the new data.
     */
    @CallSuper
    protected open fun bindEffectInfo(struct: EffectConfig, structStorageV2: BaseEffectStorage) {
        val manager = EffectInfoManager(struct, structStorageV2).apply {
            attach()
            addUpdateListener(this@BaseEffectView)
        }
        cancelPendingDownloads()
        infoManager?.detach()
        infoManager?.removeUpdateListener(this@BaseEffectView)
        this.infoManager = manager
        this.downloader = EffectDownloader(manager)
        val pPrefix = manager.prefix
        val subTabs = struct.firsts
        // The default createTabs returns no tabs, leaving the panel empty.
        val tabs = createTabs(pPrefix, subTabs)
        updateTabs(tabs)
        // New users skip the automatic apply when the subclass asks for it
        if (AppConfig.getInstance().isNewUser && shouldSkipApply(manager)) {
            // Returns before any tab selection or auto-apply, but the loading view is still
            // hidden.
            AppConfig.getInstance().setOldState("2")
            this.loadingView?.hideAllStates()
            this.loadingView?.hide()
            return
        }
        // Example: after a fresh start tabId is -1, so struct.checkedId is selected.
        val pTime = if (tabId != -1L) tabId else struct.checkedId
        selectTab(pTime)
        // A positional request from applyEffectAtIndex takes priority over an id set earlier.
        if (effectIndex >= 0) {
            autoApplyEffectId = findEffectIdAt(pTime, effectIndex)
        }
        if (autoApplyEffectId != -1L) {
            val curSelectedEffect = autoApplyEffectId
            // The id is snapshotted and compared after 2 s. Example: the snapshot is 42 and the
            // user picks 57 within 2 s, so autoApplyEffectId is 57 and the timer does nothing.
            // setCurrentEffect also resets it to -1, which skips the timer.
            val disposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        if (curSelectedEffect == autoApplyEffectId) {
                            applyEffectInTab(pTime, autoApplyEffectId)
                        }
                    })
            disposables.add(disposable)
        }
        this.loadingView?.hideAllStates()
        this.loadingView?.hide()
    }


    protected open fun createTabs(pPrefix: String, pSubtabs: List<EffectGroupInfo>): List<BaseEffectTab> {
        return emptyList()
    }

    protected open fun shouldSkipApply(pEffectInfoManager: EffectInfoManager): Boolean {
        return false
    }

    /**
     * Disposes every delayed auto-apply timer in disposables.
     */
    private fun cancelPendingDownloads() {
        // Disposed at once: a posted disposal would also drop the timer bindEffectInfo adds next.
        for (disposable in disposables) {
            disposable.dispose()
        }
        disposables.clear()
    }

    override fun addListener(listener: EffectStateListener) {
        effectListeners.add(listener)
    }

    override fun removeListener(listener: EffectStateListener) {
        this.effectListeners.remove(listener)
    }

    override fun getPositionOf(item: EffectTabItem, effectId: Long): Int {
        // Position of the first matching id in the tab, or -1.
        return item.itemIds.withIndex().find { it.value == effectId }?.index ?: -1
    }

    override fun getTabPositionOf(item: EffectTabItem): Int {
        // Tabs match by tabId. Returns -1 if none matches.
        return tabs.withIndex().find { it.value.tabId == item.tabId }?.index ?: -1
    }

    /**
     * Clears the applied effect and every pending request, so neither the timer nor a finished
     * download applies anything afterwards.
     */
    override fun applyPendingEffect() {
        // -413 is the id used for no effect
        appliedEffectId = -413L
        effectIndex = -1
        autoApplyEffectId = -1L
        notifyEffectCleared()
    }

    /**
     * Listeners are told through onEffectDownloadStart with the clear id, matching the event's
     * mEffectId.
     */
    private fun notifyEffectCleared() {
        val event = EffectChangeEvent()
        event.mEffectId = -413L
        EventCenter.getInstance().post(event)
        for (listener in effectListeners) {
            listener.onEffectDownloadStart(-413L)
        }
    }

    /**
     * Each return below leaves autoApplyEffectId set, so a later bind or download update can still
     * apply the effect.
     */
    private fun applyEffectInTab(pTime: Long, effectId: Long) {
        cancelPendingDownloads()
        if (effectId == -413L) {
            applyPendingEffect()
            return
        }
        val manager = infoManager ?: return
        val effectDownloader = downloader ?: return
        val effectInfo = manager.getEffectInfo(effectId) ?: return
        // The stored info is marked as no longer new before it is applied.
        if (effectInfo.isNew == 1) {
            updateEffectInfo(effectInfo, manager.effectStorage) { effectInfo1 ->
                effectInfo1.isNew = 0
            }
        }
        // A missing effect is only downloaded here, and the current effect is cleared. The apply
        // happens later in handleEffectUpdate once the update shows it downloaded and its id still
        // equals autoApplyEffectId.
        if (!effectInfo.isDownloaded()) {
            effectDownloader.downloadEffect(effectId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(30L, TimeUnit.MINUTES)
                    .subscribe(Consumer<EffectZipInfo> {
                        // The stats use -1 and an empty name when the tab or item is not found.
                        val tabEntry = tabs.withIndex().find { it.value.tabId == pTime }
                        val currentTab: EffectTabItem? = tabEntry?.value as? EffectTabItem
                        val tabIndex = tabEntry?.index ?: -1
                        val subTabName = currentTab?.groupName ?: ""
                        val itemIndex = currentTab?.itemIds?.withIndex()?.find { it.value == effectId }?.index ?: -1
                        StickerStatsReporter.reportDownloadResourceSuccess(
                                "sticker", it.effectDownloadInfo.fileSize,
                                it.effectDownloadInfo.downloadTime,
                                effectInfo.name, effectId, itemIndex, subTabName, tabIndex)
                    }, Consumer<Throwable> {
                StickerStatsReporter.reportDownloadResourceError(it, effectId)
            })
            notifyEffectCleared()
        } else {
            setCurrentEffect(pTime, effectId)
        }
        // Runs 200 ms later for both branches, whatever the download outcome.
        postDelayed(200L) {
            for (listener in effectListeners) {
                listener.onEffectDownloadEnd(effectId)
            }
        }
    }

    /**
     * Returns -1 for an unknown tab, a tab that is not an EffectTabItem, or an index outside its
     * items.
     */
    private fun findEffectIdAt(pTime: Long, pIndex: Int): Long {
        val currentTab = tabs.withIndex().find { it.value.tabId == pTime } ?: return -1L
        val bItem = currentTab.value as? EffectTabItem ?: return -1L
        return bItem.itemIds.getOrNull(pIndex) ?: -1L
    }

    /**
     * Clearing the pending id and index stops the delayed timer and handleEffectUpdate from
     * applying again.
     */
    override fun setCurrentEffect(pTime: Long, effectId: Long) {
        appliedEffectId = effectId
        effectIndex = -1
        autoApplyEffectId = -1L
        notifyEffectApplied(pTime, effectId)
    }

    /**
     * Builds and posts the change event, notifying listeners first. The clear id is routed to
     * notifyEffectCleared, and an unknown manager or effect posts nothing.
     */
    private fun notifyEffectApplied(pTime: Long, effectId: Long) {
        cancelPendingDownloads()
        if (effectId == -413L) {
            notifyEffectCleared()
            return
        }
        val manager = infoManager ?: return
        val effectInfo = manager.getEffectInfo(effectId) ?: return
        val tabEntry = tabs.withIndex().find { it.value.tabId == pTime }
        val index = tabEntry?.index ?: -1
        val currentTab: EffectTabItem? = tabEntry?.value as? EffectTabItem
        val subTabName = currentTab?.groupName ?: ""
        // Empty when the tab is not an EffectTabItem or the manager has no group for it.
        val traceId = if (currentTab != null) manager.getGroupInfo(currentTab.tabId)?.traceId ?: "" else ""
        val event = EffectChangeEvent()
        event.mEffectId = effectId
        event.effectDisplayName = effectInfo.name
        event.effectDesc = subTabName
        event.effectPath = traceId
        event.isGameEffect = effectInfo.isGame == 1
        // Favorite when collectionTime is positive.
        event.isFavorite = effectInfo.collectionTime > 0L
        event.effectTime = pTime
        event.rateTemplateId = effectInfo.ratioLimited
        event.extra = effectInfo.tagExtra
        event.isUpdate = EffectActionHelper.hasUpdate(effectInfo)
        event.isSelected = effectInfo.isAr
        // effectType carries the tab's position in tabs, -1 if the tab was not found.
        event.effectType = index
        event.effectSource = effectInfo.smallIconType

        for (listener in effectListeners) {
            listener.onEffectDownloadStart(effectId)
        }
        val itemIndex = currentTab?.itemIds?.withIndex()?.find { it.value == effectId }?.index ?: -1
        event.effectIndex = itemIndex
        EventCenter.getInstance().post(event)

        StickerStatsReporter.reportClickSticker(effectInfo.isNew == 1, effectInfo.name, itemIndex,
                subTabName, index, effectId, traceId)
    }

    override fun onEffectUpdated(effectId: Long, updatedEffectInfo: EffectInfo, flags: Long) {
        // Only updates with the 0x10 bit set in flags are handled. All others are ignored.
        if (flags and 0x10L > 0L) {
            handleEffectUpdate(effectId, updatedEffectInfo)
        }
    }

    private fun handleEffectUpdate(effectId: Long, info: EffectInfo) {
        // A download error on the applied effect clears it. A finished download of the pending
        // effect applies it in the currently selected tab, not the tab the request came from.
        if (info.isDownloadError() && effectId == currentEffectId) {
            applyPendingEffect()
        } else if (info.isDownloaded() && effectId == autoApplyEffectId) {
            setCurrentEffect(selectedTabId, autoApplyEffectId)
        }
    }

    fun getAutoApplyEffectId() = autoApplyEffectId

    /**
     * Resets the index so the next bind uses this id rather than a positional lookup.
     */
    override fun setAutoApplyEffectId(effectId: Long) {
        effectIndex = -1
        autoApplyEffectId = effectId
    }

    override val scene: Int
        get() = fromScene

}
