/*
 * Lists a fixed set of face reshape items as plain text views and tracks one selected index. The
 * names come from a string array read in the same order as TYPES. A tap goes through onItemClick,
 * which either raises a tip or moves the selection and tells the listener. Every setter redraws
 * all items through notifyDataSetChanged.
 */
package com.lemon.faceu.filter.facedecorate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.libfilter.R;

/**
 * The 17 face reshape items (face style, the 15 reshape types, skin smoothing). A tap selects
 * one; while a style effect decorates the face, a type without slider shows a tip instead.
 */
public class FaceDecorateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of taps and tips. */
    public interface AdapterListener {
        void onFilterSelected(int index, int filterType, String filterName);

        void onEffectSelected(long effectId, String title, int offset);

        void onTip(int tipResId);

        void onFaceVisibleChanged(boolean visible);
    }

    /**
     * Item order; positions index both TYPES and names, so the string array needs at least 17
     * entries.
     */
    static final int[] TYPES = {10001, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 10002};

    private final AdapterListener listener;
    private final String[] names;
    private int selectedIndex;
    private boolean decorateEnabled;
    private boolean fullScreen;
    private boolean useOldBeauty;

    public FaceDecorateAdapter(Context context, AdapterListener listener) {
        this.listener = listener;
        this.names = context.getResources().getStringArray(R.array.filter_face_items);
        // Starts on the item whose type matches the current beauty type; if none matches, the
        // index stays 0, the face style.
        int type = FilterDataManager.getInstance().getBeautyType().type;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                selectedIndex = i;
            }
        }
    }

    /** The name of the selected item. */
    public String getSelectedType() {
        return names[selectedIndex];
    }

    public void setDecorateEnabled(boolean enabled) {
        decorateEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setFullScreenRatio(boolean isFullScreen) {
        fullScreen = isFullScreen;
        notifyDataSetChanged();
    }

    /** The old beauty pack has no skin smoothing strength: the item is dimmed. */
    public void setUseOldBeauty(boolean useOldBeauty) {
        this.useOldBeauty = useOldBeauty;
        notifyDataSetChanged();
    }

    /** Redraws the items (their changed marks). */
    public void resetAll() {
        notifyDataSetChanged();
    }

    /** Selects the first item again. */
    public void reset() {
        // Index 0 is the face style (10001).
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // 12 dp of side padding in pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(names[position]);
        view.setSelected(position == selectedIndex);
        // Only 10001 is not adjustable, so the face style dims while a style effect is on; skin
        // smoothing dims with the old beauty pack.
        boolean dimmed = (decorateEnabled && !FaceAdjustRules.instance.isAdjustable(TYPES[position]))
                || (useOldBeauty && TYPES[position] == 10002);
        view.setAlpha(dimmed ? 0.3f : 1f);
        int normal = fullScreen ? Color.WHITE : Color.BLACK;
        // The selected item is always pink; the others are white on a full-screen ratio, else
        // black.
        view.setTextColor(view.isSelected() ? Color.parseColor("#FF5A7A") : normal);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind, so a rebound holder maps
                // to its current item; NO_POSITION means the holder left the data.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    private void onItemClick(int index) {
        int type = TYPES[index];
        // A refused tap leaves the selection unchanged.
        if (decorateEnabled && !FaceAdjustRules.instance.isAdjustable(type)) {
            listener.onTip(R.string.str_face_style_conflict_tip);
            return;
        }
        selectedIndex = index;
        notifyDataSetChanged();
        // The face style sends the current beauty type's decorate id with offset 0; every other
        // type sends its index and type.
        if (type == 10001) {
            listener.onEffectSelected(FilterDataManager.getInstance().getBeautyType().decorateId, names[index], 0);
        } else {
            listener.onFilterSelected(index, type, names[index]);
        }
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }
}
