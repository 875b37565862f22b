package com.lemon.ltui.view.tab

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lemon.faceu.libeffect.R

/**
 * A bar of tabs over the selected tab's page. The content layout comes from the style's
 * `tabViewLayout` and holds a RecyclerView `tab_bar` and a FrameLayout `tab_pager`.
 */
open class BaseTabView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes), TabHost {

    /** The bar of tab items. */
    val bar: RecyclerView
    private val pager: ViewGroup

    /** The tabs shown, in bar order. */
    var tabs: List<TabView> = emptyList()
        private set

    /** Id of the selected tab, -1 with none. */
    var selectedTabId: Long = -1L
        private set

    /** Whether the selected tab waits for its bar view to be bound to be told of its select. */
    private var selectPending = false

    private var pageView: View? = null
    private var pageTab: TabView? = null
    private var smoothScrollable = true

    /** Called with the position and id of a tab when it is selected. */
    open var doOnBarSelected: ((Int, Long) -> Unit)? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BaseTabView, defStyleAttr, defStyleRes)
        val layout = a.getResourceId(R.styleable.BaseTabView_tabViewLayout, 0)
        a.recycle()
        LayoutInflater.from(context).inflate(layout, this, true)
        bar = findViewById(R.id.tab_bar)
        pager = findViewById(R.id.tab_pager)
        bar.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bar.adapter = BarAdapter()
    }

    fun setBarLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        bar.layoutManager = layoutManager
    }

    fun setBarDecoration(decoration: RecyclerView.ItemDecoration) {
        bar.addItemDecoration(decoration)
    }

    /** Whether selecting a tab scrolls the bar smoothly to it. */
    fun setSmoothScrollable(smooth: Boolean) {
        smoothScrollable = smooth
    }

    /**
     * Replaces the tabs: the old ones are detached. Each new one is attached, detached and attached
     * again, so a tab that loads its items as it is detached (a sticker group) has them before its
     * page shows.
     */
    fun updateTabs(newTabs: List<TabView>) {
        showPage(null)
        tabs.forEach { it.onDetach(this) }
        tabs = newTabs.toList()
        tabs.forEach {
            it.onAttach(this)
            it.onDetach(this)
            it.onAttach(this)
        }
        selectedTabId = -1L
        bar.adapter?.notifyDataSetChanged()
    }

    /** Selects the tab of this id and shows its page; an unknown id selects nothing. */
    fun selectTab(tabId: Long) {
        val position = tabs.indexOfFirst { it.tabId == tabId }
        if (position < 0 || tabId == selectedTabId) {
            return
        }
        tabs.firstOrNull { it.tabId == selectedTabId }?.onDeselect()
        selectedTabId = tabId
        val tab = tabs[position]
        // The bound bar views only change their mark (bound again, a tab would show its plain look
        // over what its select showed). A tab with no bound bar view yet is told of its select as
        // its view is bound, after the plain look that binding gives.
        selectPending = true
        for (i in 0 until bar.childCount) {
            val holder = bar.getChildViewHolder(bar.getChildAt(i)) as BarHolder
            holder.itemView.isSelected = holder.tab?.tabId == tabId
            if (holder.tab == tab) selectPending = false
        }
        if (!selectPending) tab.onSelect()
        if (smoothScrollable) bar.smoothScrollToPosition(position) else bar.scrollToPosition(position)
        showPage(tab)
        doOnBarSelected?.invoke(position, tabId)
    }

    override fun isSelected(tab: TabView): Boolean = tab.tabId == selectedTabId

    override fun isTabSelected(tabId: Long): Boolean = tabId == selectedTabId

    private fun showPage(tab: TabView?) {
        val oldTab = pageTab
        val oldView = pageView
        if (oldTab != null && oldView != null) {
            oldTab.onPause()
            oldTab.unbindItemView(tabs.indexOf(oldTab), oldView)
            pager.removeView(oldView)
        }
        pageTab = tab
        pageView = null
        if (tab != null) {
            val view = LayoutInflater.from(context).inflate(tab.tabPagerLayout, pager, false)
            pager.addView(view)
            pageView = view
            tab.bindItemView(tabs.indexOf(tab), view)
            tab.onResume()
        }
    }

    private inner class BarHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tab: TabView? = null
    }

    private inner class BarAdapter : RecyclerView.Adapter<BarHolder>() {
        override fun getItemCount(): Int = tabs.size

        override fun getItemViewType(position: Int): Int = tabs[position].tabBarLayout

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarHolder =
                BarHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

        override fun onBindViewHolder(holder: BarHolder, position: Int) {
            holder.tab?.onItemViewDetached(position, holder.itemView)
            val tab = tabs[position]
            holder.tab = tab
            tab.onItemViewAttached(position, holder.itemView)
            holder.itemView.isSelected = tab.tabId == selectedTabId
            if (selectPending && tab.tabId == selectedTabId) {
                selectPending = false
                tab.onSelect()
            }
            holder.itemView.setOnClickListener { selectTab(tab.tabId) }
        }

        override fun onViewRecycled(holder: BarHolder) {
            holder.tab?.onItemViewDetached(holder.adapterPosition, holder.itemView)
            holder.tab = null
        }
    }
}
