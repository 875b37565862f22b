package com.lemon.ltui.view.tab

/**
 * What a tab may ask of the view that holds it.
 */
interface TabHost {
    /** Whether this tab is the selected one. */
    fun isSelected(tab: TabView): Boolean

    /** Whether the tab of this id is the selected one. */
    fun isTabSelected(tabId: Long): Boolean
}
