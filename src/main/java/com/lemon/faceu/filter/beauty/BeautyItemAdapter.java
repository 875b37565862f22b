/*
 * Shows the items of one category as centred text rows. setItems swaps in a new list and remembers
 * the category key. Each bind then looks up that key in the filter data's selected ids, so the
 * selection lives in the filter data and not in this adapter. A tap passes the row's current item
 * and index to the listener. The selectable and full-screen setters rebind every row so the new
 * look shows at once.
 */
package com.lemon.faceu.filter.beauty;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one beauty category (complexion) as tabs; the selected one is the category's
 * selected id in the filter data.
 */
public class BeautyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which item was tapped. */
    public interface BeautyAdapter {
        void onItemClick(FilterInfo info, int position);
    }

    private final List<FilterInfo> items = new ArrayList<>();
    private final BeautyAdapter listener;
    /**
     * Set by setItems. It is the key looked up in the filter data's selected ids on every bind.
     */
    private String category;
    private boolean selectable = true;
    private boolean fullScreen;

    public BeautyItemAdapter(BeautyAdapter listener) {
        this.listener = listener;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list
     * don't show. A null list leaves no rows.
     */
    public void setItems(String category, List<FilterInfo> infos) {
        this.category = category;
        items.clear();
        if (infos != null) {
            items.addAll(infos);
        }
        notifyDataSetChanged();
    }

    /** False while complexion mode is on: no item shows selected. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // 10dp in pixels, applied to all four sides; for example, density 3 gives 30px.
        int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        FilterInfo info = items.get(position);
        view.setText(info.getDisplayName());
        Long selectedId = FilterDataManager.getInstance().getSelectedIds().get(category);
        // A row shows selected only when selection is allowed and the category has a stored id
        // equal to this item's id. With no stored id, no row is selected.
        view.setSelected(selectable && selectedId != null && selectedId == info.getResourceId());
        int normal = fullScreen ? Color.WHITE : Color.BLACK;
        view.setTextColor(view.isSelected() ? Color.parseColor("#FF5A7A") : normal);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows can move after binding.
                // NO_POSITION, such as right after notifyDataSetChanged before layout, drops the
                // tap.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // The adapter marks nothing selected by itself. A row changes only when the
                // selected id in the filter data changes and the rows are rebound.
                listener.onItemClick(items.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
