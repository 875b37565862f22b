package com.lemon.ltui.adapter

/**
 * The adapter an [AdapterItem] is bound by.
 */
interface ItemAdapter : SelectionAdapter {
    /** Whether the item at this position is on screen. */
    fun isItemVisible(position: Int): Boolean
}
