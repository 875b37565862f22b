package com.lemon.ltui.view.tab

import android.view.View

/**
 * One tab of a [BaseTabView]: an item in the bar and a page below it. The host calls the hooks as
 * the tab is attached, its views bound and it is selected or shown.
 */
interface TabView {
    /** Stable id of the tab. */
    val tabId: Long

    /** Layout of the tab's item in the bar. */
    val tabBarLayout: Int

    /** Layout of the tab's page. */
    val tabPagerLayout: Int

    /** The tab joined a host. */
    fun onAttach(tabHost: TabHost) {}

    /** The tab left its host. */
    fun onDetach(tabHost: TabHost) {}

    /** The tab's bar item view was bound at this position of the bar. */
    fun onItemViewAttached(position: Int, view: View) {}

    /** The tab's bar item view was unbound. */
    fun onItemViewDetached(position: Int, view: View) {}

    /** The tab's page view is shown. */
    fun bindItemView(position: Int, view: View) {}

    /** The tab's page view is taken away. */
    fun unbindItemView(position: Int, view: View) {}

    /** The tab became the selected one. */
    fun onSelect() {}

    /** The tab is no longer selected. */
    fun onDeselect() {}

    /** The tab's page became visible. */
    fun onResume() {}

    /** The tab's page was hidden. */
    fun onPause() {}
}
