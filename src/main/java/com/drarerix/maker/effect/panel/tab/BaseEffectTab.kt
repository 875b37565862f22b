/*
 * Base for an effect panel tab that shows its items in a grid RecyclerView found inside the tab
 * host's item view. The first onAttach runs injection and registers for effect-info updates, and
 * later attaches skip both. Every attach adds the tab as an apply listener, and onDetach removes
 * it. bindItemView wires the persistent adapter, the shared view pool, one grid layout manager and
 * one margin decoration onto the found list, then restores the scroll position that unbindItemView
 * saved before clearing the list. The final overrides fix the order around the open hooks that
 * subclasses fill in.
 */
package com.drarerix.maker.effect.panel.tab

import android.content.Context
import android.graphics.Rect
import android.support.annotation.CallSuper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lemon.faceu.libeffect.R
import com.lemon.ltcommon.extension.dp
import com.lemon.ltcommon.util.ScreenUtils
import com.lemon.ltui.adapter.SimpleRecyclerAdapter
import com.lemon.ltui.view.tab.TabHost
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.effect.panel.component.EffectApplyHelper
import com.drarerix.maker.effect.panel.component.ItemHooker
import com.drarerix.maker.effect.panel.component.EffectPanelInjector
import com.drarerix.maker.effect.panel.component.EffectStateListener
import com.drarerix.maker.effect.panel.component.EffectView
import com.drarerix.maker.effect.panel.data.EffectInfoManager
import com.drarerix.maker.effect.panel.data.EffectUpdateListener
import com.drarerix.maker.effect.panel.item.EffectItem
import com.drarerix.maker.effect.panel.item.globalRecycledViewPool
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

abstract class BaseEffectTab constructor(
        private val context: Context,
        protected val effectContextInjector: EffectPanelInjector,
        val spanCount: Int
): EffectStateListener, EffectUpdateListener, EffectTabItem
{
    // Filled by effectContextInjector.inject(this) in the first onAttach; reading any of these
    // lateinit fields before then throws UninitializedPropertyAccessException.
    @set:Inject
    lateinit var effectInfoManager: EffectInfoManager

    @set:Inject
    lateinit var effectApplyHelper: EffectApplyHelper

    @set:Inject
    lateinit var effectView: EffectView

    @set:Inject
    lateinit var eventBus: EventBus

    @set:Inject
    var effectListener: ItemHooker? = null

    override var tabHost: TabHost? = null
    // Keeps injection and the update-listener registration to a single run, since onAttach runs
    // again after every onDetach.
    private var tabAttached: Boolean = false

    // Holds a list only between bindItemView and unbindItemView; unbindItemView dereferences it
    // with !!, so it must follow a bind.
    private var recyclerView: RecyclerView? = null
    /** bound view */
    protected var currentView: View? = null
        private set

    // Saved on unbind and applied on the next bind; savedPosition stays at NO_POSITION (-1) until
    // something is saved, and the restore is skipped while it is negative.
    private var scrollOffset: Int = 0
    private var savedPosition: Int = RecyclerView.NO_POSITION

    // One adapter per tab that outlives each bind, so items given to setItems stay when the list
    // view is unbound.
    protected val adapter = SimpleRecyclerAdapter()
    protected val itemOffsetRect = Rect(0,
            4.dp.toInt(),
            0,
            4.dp.toInt())

    // The cell width passed in is the screen width split by spanCount, e.g. 1080 px / 5 = 216 px;
    // lazy keeps the same decoration instance across binds.
    private val itemDecorationLazy = lazy {
        MarginItemDecoration(adapter, ScreenUtils.screenWidth / spanCount, itemOffsetRect)
    }
    // One layout manager, reused for every bind; with recycle-on-detach its child views go back to
    // the shared pool when the list detaches.
    private val layoutManagerLazy = lazy {
        GridLayoutManager(context, spanCount).apply {
            setRecycleChildrenOnDetach(true)
            spanSizeLookup = SpanSizeProvider(adapter)
        }
    }

    @CallSuper
    override fun onAttach(tabHost: TabHost) {
        super.onAttach(tabHost)
        if (!tabAttached) {
            tabAttached = true
            effectContextInjector.inject(this)
            effectInfoManager.addUpdateListener(this)
        }
        effectApplyHelper.addListener(this)
    }

    @CallSuper
    override fun onDetach(tabHost: TabHost) {
        super.onDetach(tabHost)
        effectApplyHelper.removeListener(this)
    }

    // currentView is set before the subclass hook, so the hook can read it, and it is cleared only
    // after the detach hook.
    final override fun onItemViewAttached(position: Int, item: View) {
        currentView = item
        onAttachItemView(position, item)
    }

    final override fun onItemViewDetached(position: Int, item: View) {
        onDetachItemView(position, item)
        currentView = null
    }

    // The subclass hook runs before the selected flag flips; with no attached view, only the hook
    // runs.
    final override fun onSelect() {
        onBeforeSelect()
        currentView?.isSelected = true
    }

    final override fun onDeselect() {
        onBeforeDeselect()
        currentView?.isSelected = false
    }

    private class SpanSizeProvider(private val adapter: SimpleRecyclerAdapter)
        : GridLayoutManager.SpanSizeLookup() {
        /**
         * Items that are not an EffectItem take one span; an EffectItem whose spanSize equals
         * spanCount fills a whole row.
         */
        override fun getSpanSize(position: Int): Int {
            return (adapter.getItem(position) as? EffectItem)?.spanSize ?: 1
        }
    }

    /**
     * 绑定到某个具体的 ItemView
     */
    final override fun bindItemView(position: Int, item: View) {
        tabIndex = position

        // the found list is cached in the item view's tag
        recyclerView = (item.getTag(R.id.effectItemList) as? RecyclerView)
                ?: (item.findViewById<View>(R.id.effectItemList) as RecyclerView).also {
                    item.setTag(R.id.effectItemList, it)
                }
        // The !! holds because the line above either reads the tag or finds the view, and the cast
        // throws if the id is not a RecyclerView.
        recyclerView!!.apply {
            adapter = this@BaseEffectTab.adapter
            setRecycledViewPool(globalRecycledViewPool)
            itemAnimator = null
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = layoutManagerLazy.value
            (0 until itemDecorationCount).forEach {
                removeItemDecorationAt(0)
            }
            addItemDecoration(itemDecorationLazy.value)
        }
        adapter.setAnimationsLocked(false)
        onItemViewBound(position, recyclerView!!)
        // Example: a saved position of 12 with offset -30 shows item 12 first, shifted 30 px up;
        // GridLayoutManager extends LinearLayoutManager, so the cast succeeds.
        if (savedPosition >= 0 ) {
            (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(savedPosition, scrollOffset)
        }
    }

    /**
     * 从上一个 ItemView 被解绑
     */
    final override fun unbindItemView(position: Int, item: View) {
        onItemViewUnbind(position, recyclerView!!)
        (recyclerView?.layoutManager as? LinearLayoutManager)?.apply {
            // findFirstVisibleItemPosition gives NO_POSITION for an empty list, which skips the
            // offset read and disables the restore on the next bind.
            savedPosition = findFirstVisibleItemPosition()
            if (savedPosition >= 0) {
                scrollOffset = findViewByPosition(savedPosition)?.top ?: scrollOffset
            }
        }
        recyclerView?.apply {
            // Detaching the adapter and the layout manager frees them for the next item view; a
            // layout manager already attached to one RecyclerView cannot be set on another.
            adapter = null
            layoutManager = null
        }
        recyclerView = null
        // A tabIndex of -1 marks the tab as bound to no item view.
        tabIndex = -1
    }

    final override fun onResume() {
        onAfterResume()
    }

    final override fun onPause() {
        onAfterPause()
    }

    /**
     * Effect lifecircle notify
     */
    override fun onEffectUpdated(changedEffectId: Long, updatedEffectInfo: EffectInfo, version: Long) {}

    // The applied effect's item is marked selected; when the apply ends it is refreshed only if
    // the subclass reports it available.
    override fun onEffectDownloadStart(effectId: Long) {
        selectItem(effectId)
    }

    override fun onEffectDownloadEnd(effectId: Long) {
        if (isEffectAvailable(effectId)) {
            adapter.refreshItem(effectId)
        }
    }

    /**
     * 重写方法
     */
    abstract fun isEffectAvailable(effectId: Long): Boolean

    open fun onBeforeSelect() {}
    open fun onBeforeDeselect() {}

    /**
     * ItemView notify
     */
    open fun onAttachItemView(position: Int, item: View) {}
    open fun onDetachItemView(position: Int, item: View) {}

    open fun onItemViewBound(position: Int, recyclerView: RecyclerView) {}
    open fun onItemViewUnbind(position: Int, recyclerView: RecyclerView) {}

    /** Marks the item of this effect selected (none when the effect is not in the tab). */
    open fun selectItem(effectId: Long) {
        adapter.selectItem(effectId)
    }

    // This works whether or not a list is bound, because the adapter outlives each bind.
    open fun setItems(IGridViewports: List<EffectItem>) {
        adapter.setItems(IGridViewports)
    }

    open fun onAfterResume() {}
    open fun onAfterPause() {}
}
