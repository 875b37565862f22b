package com.lemon.ltui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A RecyclerView adapter over a list of [AdapterItem]s, each binding its own view, with one
 * selected item kept by stable id.
 */
class SimpleRecyclerAdapter : RecyclerView.Adapter<SimpleRecyclerAdapter.Holder>(), ItemAdapter {

    private var items: List<AdapterItem> = emptyList()
    private var selectedId: Long? = null
    private var recyclerView: RecyclerView? = null

    /** A row view and the item bound to it. */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        var item: AdapterItem? = null
    }

    init {
        setHasStableIds(true)
    }

    fun setItems(list: List<AdapterItem>) {
        items = list.toList()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): AdapterItem? = items.getOrNull(position)

    /**
     * Locks or unlocks item animations. The rows are bound without item animations (the lists
     * run with no item animator), so there is nothing to hold back either way.
     */
    fun setAnimationsLocked(locked: Boolean) {}

    /** Rebinds the item of this id. */
    fun refreshItem(id: Long) {
        val position = items.indexOfFirst { it.getStableId() == id }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /** Selects the item of this id; with none, the selected item is deselected. */
    fun selectItem(id: Long) {
        val item = items.firstOrNull { it.getStableId() == id }
        if (item != null) {
            select(item)
        } else {
            items.firstOrNull { it.getStableId() == selectedId }?.let { deselect(it) }
            selectedId = null
        }
    }

    override fun isSelected(item: AdapterItem): Boolean = selectedId == item.getStableId()

    override fun select(item: AdapterItem) {
        if (isSelected(item)) {
            return
        }
        val old = items.firstOrNull { it.getStableId() == selectedId }
        selectedId = item.getStableId()
        old?.onDeselected()
        item.onSelected()
    }

    override fun deselect(item: AdapterItem) {
        if (isSelected(item)) {
            selectedId = null
            item.onDeselected()
        }
    }

    override fun isItemVisible(position: Int): Boolean =
            recyclerView?.layoutManager?.findViewByPosition(position) != null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getLayoutResId()

    override fun getItemId(position: Int): Long = items[position].getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.item?.onUnbindView(holder.adapterPosition, holder.itemView)
        val item = items[position]
        holder.item = item
        item.onBindView(this, position, holder.itemView, null)
        if (isSelected(item)) {
            item.onSelected()
        }
        holder.itemView.setOnClickListener { item.onItemClick(holder.adapterPosition, it) }
        holder.itemView.setOnLongClickListener {
            item.onItemLongClick(holder.adapterPosition, it)
            true
        }
    }

    override fun onViewRecycled(holder: Holder) {
        holder.item?.onUnbindView(holder.adapterPosition, holder.itemView)
        holder.item = null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
