/*
 * Horizontal effect panel that loads effect groups, builds tabs from them, and scrolls the tab bar
 * to centre the selected tab. createEffectInfoSource fetches recommend data and records its
 * version. It may also splice a recommended group into the loaded config. createTabs puts a
 * collection tab first, then group tabs, then possibly a random tab. bindEffectInfo snapshots a
 * preference value, and shouldAutoRefresh compares that value and the recorded version against
 * current ones. The itemHooker filters effects by scene and can append a footer item to tab item
 * lists.
 */
package com.drarerix.maker.effect.panel.ui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.lemon.faceu.libeffect.R
import com.lemon.ltcommon.util.ScreenUtils
import com.lemon.ltcommon.util.runDelayed
import com.lemon.ltui.view.tab.TabView
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectConfig
import com.drarerix.maker.common.effectstg.EffectGroupInfo
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.effect.action.EffectActionHelper
import com.drarerix.maker.effect.executor.EffectRecommendCore
import com.drarerix.maker.effect.executor.RecommendData
import com.drarerix.maker.effect.panel.component.EffectPanelComponent
import com.drarerix.maker.effect.panel.component.ItemHooker
import com.drarerix.maker.effect.panel.component.PanelInjectorImpl
import com.drarerix.maker.effect.panel.data.EffectDataSource
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.item.EffectItem
import com.drarerix.maker.effect.panel.item.FooterEffectItem
import com.drarerix.maker.effect.panel.tab.BaseEffectTab
import com.drarerix.maker.effect.panel.tab.CollectionTab
import com.drarerix.maker.effect.panel.tab.EffectGroupTab
import com.drarerix.maker.effect.panel.tab.NoneEffectBag
import com.drarerix.maker.effect.panel.tab.RandomTab
import com.drarerix.maker.effect.panel.tab.TabRegistry
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.Pair

public open class EffectView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0,
                                                       defStyleRes: Int = R.style.defaultEffectViewStyle)
    : BaseEffectView(context, attrs, defStyleAttr, defStyleRes), EffectPanelComponent {

    /**
     * Item width is screen width divided by 7.5, so about seven and a half items fit across; for
     * example, a 1080 px screen gives 144 px items.
     */
    private val itemWidthDivisor = 7.5f
    private val itemWidth = (ScreenUtils.screenWidth / itemWidthDivisor).toInt()

    /**
     * If the view is missing or isn't a NoneEffectBag, this stays null, and the width and click
     * setup are skipped.
     */
    private val noneEffectTab by lazy {
        (findViewById<View>(R.id.tabNoEffect) as? NoneEffectBag)?.apply {
            layoutParams?.width = itemWidth
        }
    }

    /**
     * Target offset is position * itemWidth minus half the leftover screen width, and the bar
     * scrolls by the difference from its current offset. For example, with a 1080 px screen, 144
     * px items and position 5: 720 - 468 = 252, so from offset 100 it scrolls 152 px.
     */
    override var doOnBarSelected: ((Int, Long) -> Unit)? = { position, _ ->
        runDelayed(50L) {
            val scrollX = position * itemWidth - (ScreenUtils.screenWidth - itemWidth) / 2
            val computeHorizontalScrollOffset = bar.computeHorizontalScrollOffset()
            bar.smoothScrollBy(scrollX - computeHorizontalScrollOffset, 0)
        }
    }

    /**
     * The decoration strips all item spacing and forces every item to itemWidth. This keeps the
     * centring arithmetic in doOnBarSelected exact.
     */
    init {
        setBarLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.setEmpty()
                view.layoutParams?.let {
                    it.width = itemWidth
                }
            }

        }
        setBarDecoration(itemDecoration)

        // This is the first access to noneEffectTab, which triggers the lazy lookup and width
        // setup.
        noneEffectTab?.setOnClickCallback {
            effectApplyHelper.applyPendingEffect()
        }
    }

    /**
     * Recommend version captured on the last load; shouldAutoRefresh passes it to isVersionStale.
     */
    private var lastVersion: Int = 0
    /**
     * Value of preference 20204 captured at the last bind; any change later triggers an auto
     * refresh.
     */
    private var lastSettingValue: Int = 0

    /**
     * Records the version as a side effect, so each load updates the baseline that
     * shouldAutoRefresh checks.
     */
    private fun resolveExecutor(storage: BaseEffectStorage): RecommendData {
        val recommendData = EffectRecommendCore.getRecommendData(storage)
        lastVersion = recommendData.version
        return recommendData
    }

    /**
     * RxJava map step that inserts the group into the config's group list in place and returns the
     * same pair. The index is clamped to the list size; for example, index 5 on a 3-group list
     * appends at position 3.
     */
    private class GroupInserter(private val index: Int,
                                private val groupInfo: EffectGroupInfo)
        : Function<Pair<EffectConfig, BaseEffectStorage>, Pair<EffectConfig, BaseEffectStorage>> {

        override fun apply(it: Pair<EffectConfig, BaseEffectStorage>): Pair<EffectConfig, BaseEffectStorage> {
            val groups = it.first.firsts
            groups.add(if (index > groups.size) groups.size else index, groupInfo)
            return it
        }
    }

    override fun createEffectInfoSource(): Observable<Pair<EffectConfig, BaseEffectStorage>> {
        // 推荐数据
        val recommendData = resolveExecutor(EffectDataSource.effectConfig)
        var observable = EffectDataSource.createEffectStructObservable()
        val showIndex = recommendData.showIndex
        val info = recommendData.groupInfo
        // A group is inserted only when one exists and its index is non-negative, which keeps add
        // from getting a negative position.
        if (info != null && showIndex >= 0) {
            observable = observable.map(GroupInserter(showIndex, info))
        }
        return observable
    }

    override fun createTabs(prefix: String, groups: List<EffectGroupInfo>): List<BaseEffectTab> {
        val component = PanelInjectorImpl.builder().setComponent(effectContext).build()
        val list = mutableListOf<BaseEffectTab>(CollectionTab(EffectPanelConfig.defaultCount, this, component))
        list.addAll(groups.mapIndexed { index, data ->
            EffectGroupTab(
                    EffectPanelConfig.defaultCount, this,
                    component, prefix, data)
        })
        // With insertIndex 3, a collection tab plus 3 groups (size 4) gets the random tab at
        // position 3. A collection tab plus 2 groups (size 3) gets no random tab.
        if (isMoreTabEnabled() && list.size > TabRegistry.insertIndex) {
            // 开关未开启或tab数量不足时不添加Random tab
            list.add(TabRegistry.insertIndex,
                    RandomTab(EffectPanelConfig.defaultCount, this, component))
        }
        return list
    }

    /**
     * Enabled only when preference 20228 equals 2; a missing value reads as 0, which means
     * disabled.
     */
    private fun isMoreTabEnabled(): Boolean {
        return PreferenceStore.getInstance()
                .getInt(20228, 0) == 2
    }

    /**
     * When true, filterItems appends a highlighted footer item to each BaseEffectTab's list.
     */
    var emptyFooterSupported = false

    /**
     * A new hooker object is created each time this property is read.
     */
    override val itemHooker: ItemHooker? get() = object : ItemHooker {

        // An effect is dropped if its forbidden-scene list contains fromScene, or if it is
        // camera-only and fromScene isn't 1. A null list counts as not forbidden. An exception
        // drops only that effect, and the rest are still checked.
        override fun filterEffects(list: List<EffectInfo>): List<EffectInfo> {
            val target = mutableListOf<EffectInfo>()
            list.forEach {
                try {
                    if ((it.forbidSceneList?.contains(fromScene) != true)
                            && (fromScene == 1 || !EffectActionHelper.isCameraOnly(it))) {
                        target.add(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return target
        }

        override fun filterItems(iTab: TabView, list: List<EffectItem>): List<EffectItem> {
            // The footer spans the tab's full row through spanCount. list + item returns a new
            // list and leaves the input unchanged.
            if (emptyFooterSupported && (iTab is BaseEffectTab)) {
                val item = FooterEffectItem()
                item.isHighlighted = true
                item.spanSize = iTab.spanCount
                return list + item
            }
            return list
        }
    }

    override fun bindEffectInfo(struct: EffectConfig, structStorageV2: BaseEffectStorage) {

        val appConfig = AppConfig.getInstance()
        // Only new users bind with smooth scrolling off. Smooth scrolling is turned back on for
        // everyone once binding finishes.
        if (appConfig.isNewUser) {
            // 新用户绑定数据时关闭平滑滚动
            setSmoothScrollable(false)
        }
        super.bindEffectInfo(struct, structStorageV2)

        // Snapshot taken after binding, as the baseline for shouldAutoRefresh.
        lastSettingValue = PreferenceStore.getInstance()
                .getInt(20204, 0)
        setSmoothScrollable(true)
    }

    override fun shouldAutoRefresh(): Boolean {
        val currSettingValue = PreferenceStore.getInstance()
                .getInt(20204, 0)

        // True when the preference has changed since the last bind or EffectRecommendCore reports
        // the recorded version as stale.
        return currSettingValue != lastSettingValue || EffectRecommendCore.isVersionStale(lastVersion)
    }

    fun getSelectedStickerTabId(): Long {
        return selectedTabId
    }


}
