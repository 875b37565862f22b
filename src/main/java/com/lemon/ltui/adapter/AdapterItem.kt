package com.lemon.ltui.adapter

import android.os.Bundle
import android.view.View

/**
 * One row of an [ItemAdapter]: it names its layout and stable id and binds its own view.
 */
interface AdapterItem {
    /** The layout of the item's view; also its view type. */
    fun getLayoutResId(): Int

    /** The item's id, stable across list changes. */
    fun getStableId(): Long

    fun onBindView(adapter: ItemAdapter, position: Int, view: View, payload: Bundle?) {}

    fun onUnbindView(position: Int, view: View) {}

    fun onItemClick(position: Int, view: View) {}

    fun onItemLongClick(position: Int, view: View) {}

    /** The adapter selected this item. */
    fun onSelected() {}

    /** The adapter deselected this item. */
    fun onDeselected() {}
}
