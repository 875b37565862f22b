/*
 * The bundled name array fixes the row count. Each row shows the catalogue entry at its index when
 * there is one, else the bundled name. selectedPosition is the only selection state. A tap moves
 * it, rebinds all rows, and then passes the listener the index, the matching catalogue entry or
 * null, and the name.
 */
package com.lemon.faceu.filter.body;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.libfilter.R;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.List;

/**
 * The body reshape items (golden ratio, long legs, ...): names from the catalogue's body category
 * when it has them, else the bundled ones; a tap selects one, or shows the conflict tip while an
 * effect turns body reshape off.
 */
public class BodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of taps on the items. */
    public interface OnItemActionListener {
        void onItemClick(int position, FilterInfo info, int id, String name);

        void showConflictTip();

        int getSpace();
    }

    private final OnItemActionListener listener;
    private final String[] names;
    private List<FilterInfo> infos;
    /**
     * The index of the highlighted row. It is written directly or through the two setters below.
     */
    public int selectedPosition;
    private boolean compareMode;
    private boolean fullScreen;

    public BodyAdapter(Context context, OnItemActionListener listener) {
        this.listener = listener;
        this.names = context.getResources().getStringArray(R.array.filter_body_items);
    }

    public void setCategory(FilterCategory category) {
        infos = category == null ? null : category.getFilterInfoList();
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight without rebinding, so rows show it only after the next notify or bind.
     */
    public void setSelectedIndex(int index) {
        selectedPosition = index;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Catalogue names win by index: with 3 catalogue entries, rows 0..2 use them and row 3 on uses
     * the bundled names. Where the catalogue has no entry, index must be below the bundled array's
     * length.
     */
    public String getItemName(int index) {
        if (infos != null && index < infos.size()) {
            return infos.get(index).getDisplayName();
        }
        return names[index];
    }

    /** While an effect conflicts, the items are dimmed and a tap shows the tip. */
    public void setCompareMode(boolean conflict) {
        compareMode = conflict;
        notifyDataSetChanged();
    }

    public void setFullScreenRatio(boolean isFullScreen) {
        fullScreen = isFullScreen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(getItemName(position));
        view.setSelected(position == selectedPosition);
        // Conflicting rows are drawn at 30% opacity.
        view.setAlpha(compareMode ? 0.3f : 1f);
        int normal = fullScreen ? Color.WHITE : Color.BLACK;
        view.setTextColor(view.isSelected() ? Color.parseColor("#FF5A7A") : normal);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conflict check comes before the position check, so any tap in this mode
                // shows the tip and changes nothing.
                if (compareMode) {
                    listener.showConflictTip();
                    return;
                }
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // Null when the catalogue has no entry at this index. The listener gets the index
                // as both position and id.
                FilterInfo info = infos != null && index < infos.size() ? infos.get(index) : null;
                // The highlight moves before the listener is called, so the listener already sees
                // the new selectedPosition.
                setSelectedPosition(index);
                listener.onItemClick(index, info, index, getItemName(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Catalogue entries past the bundled array's length never get a row.
        return names.length;
    }
}
