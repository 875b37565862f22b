package com.lemon.ltui.adapter

/**
 * An adapter that holds at most one selected item.
 */
interface SelectionAdapter {
    fun isSelected(item: AdapterItem): Boolean

    /** Selects the item, deselecting the one selected before. */
    fun select(item: AdapterItem)

    fun deselect(item: AdapterItem)
}
