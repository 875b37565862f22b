/*
 * Base adapter item that keeps the adapter and view while it is bound, exposes them to subclasses
 * and derives isSelected from the adapter. Both references are cleared on unbind, so subclasses
 * see null outside the bind-to-unbind window.
 */
package com.drarerix.maker.effect.panel.item

import android.graphics.Rect
import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.View
import com.lemon.ltui.adapter.AdapterItem
import com.lemon.ltui.adapter.ItemAdapter

//
// 特效条目的基类
//
abstract class EffectItem : AdapterItem {

    var isHighlighted = false
    val itemBounds = Rect(0, 0, 0, 0)
    var spanSize = 1

    protected var itemView: View? = null
        private set

    protected var adapter: ItemAdapter? = null
        private set

    /**
     * False whenever the item is unbound, because adapter is then null.
     */
    val isSelected: Boolean
        get() = adapter?.isSelected(this) ?: false

    override fun onItemClick(i: Int, view: View) {
        super.onItemClick(i, view)
    }

    override fun onItemLongClick(i: Int, view: View) = super.onItemLongClick(i, view)

    @CallSuper
    override fun onBindView(adapter: ItemAdapter, i: Int, view: View, bundle: Bundle?) {
        this.adapter = adapter
        this.itemView = view
    }

    @CallSuper
    override fun onUnbindView(i: Int, view: View) {
        super.onUnbindView(i, view)
        this.itemView = null
        this.adapter = null
    }
}
