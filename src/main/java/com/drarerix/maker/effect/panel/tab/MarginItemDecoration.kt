/*
 * Sizes and spaces effect grid cells. Items that are not highlighted are forced to itemWidth, and
 * each side's offset is the shared margin plus the item's own itemBounds.
 */
package com.drarerix.maker.effect.panel.tab

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lemon.ltui.adapter.SimpleRecyclerAdapter
import com.drarerix.maker.effect.panel.item.EffectItem

class MarginItemDecoration(
    private val simpleRecyclerAdapter: SimpleRecyclerAdapter,
    private val itemWidth: Int,
    private val margin: Rect
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        val item = simpleRecyclerAdapter.getItem(pos)

        val effectItem = item as? EffectItem
        // A non-EffectItem also counts as not highlighted and gets itemWidth.
        if (effectItem?.isHighlighted != true) {
            view.layoutParams.width = itemWidth
        }

        // A non-EffectItem or null itemBounds adds 0; margin.top 4 with itemBounds.top 2 gives 6.
        outRect.top = margin.top + (effectItem?.itemBounds?.top ?: 0)
        outRect.bottom = margin.bottom + (effectItem?.itemBounds?.bottom ?: 0)
        outRect.left = margin.left + (effectItem?.itemBounds?.left ?: 0)
        outRect.right = margin.right + (effectItem?.itemBounds?.right ?: 0)
    }
}
