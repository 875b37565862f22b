/*
 * Shows a horizontal row of text tabs: two fixed types, then every catalogue category that
 * FilterUtil.isComplexionType accepts. A tap marks that tab selected, redraws the row and reports
 * the tab's type, whether it was already selected and its position to two optional callbacks, the
 * panel's first. The types list and selectedType are shared between the adapter, which draws from
 * them, and the tap handling, which reads and updates them. Until setUpTypes runs, the list is
 * empty and no tabs appear.
 */
package com.lemon.faceu.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.view.typebar.TypeBarCallback;
import com.drarerix.maker.common.effectstg.FilterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The category bar of the beauty panel: one tab per category the panel shows; a tap selects the
 * category and tells the panel and the layout.
 */
public class ChooseTypeBar extends RecyclerView {
    /**
     * Adapter position i draws types.get(i), so once setUpTypes has run, positions 0 and 1 are
     * always the face and body tabs.
     */
    private final List<String> types = new ArrayList<>();
    private final TypeAdapter adapter = new TypeAdapter();
    private TypeBarCallback panelCallback;
    private TypeBarCallback typeCallback;
    /**
     * Compared with equals when binding and on taps; a null value, or one not in types, leaves no
     * tab highlighted.
     */
    private String selectedType;
    /**
     * While false, taps change nothing and no callback is told.
     */
    private boolean clickAble = true;
    /**
     * Only the colour of unselected tabs depends on this: white when true, black when false; the
     * selected tab is always pink.
     */
    private boolean fullScreen;

    public ChooseTypeBar(Context context) {
        this(context, null);
    }

    public ChooseTypeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(adapter);
    }

    /** The panel's callback, told first. */
    public void setUpAdapter(TypeBarCallback callback) {
        this.panelCallback = callback;
    }

    public void setTypeCallback(TypeBarCallback callback) {
        this.typeCallback = callback;
    }

    /**
     * The tabs the beauty panel has content for: face and body reshape (their own panels), then the
     * catalogue's complexion category (the layout's item bar); the given one selected.
     */
    public void setUpTypes(FilterStruct filterStruct, String category, boolean categoryChanged) {
        // Rebuilt from scratch on each call, so repeated calls never duplicate tabs;
        // categoryChanged is not read.
        types.clear();
        types.add("beautify");
        types.add("body_reshape");
        // A null struct or a null category list leaves only the two fixed tabs.
        if (filterStruct != null && filterStruct.getFilterCategoryList() != null) {
            for (FilterCategory item : filterStruct.getFilterCategoryList()) {
                if (FilterUtil.isComplexionType(item.getCategory())) {
                    types.add(item.getCategory());
                }
            }
        }
        // Not checked against types; an unknown category simply highlights nothing.
        selectedType = category;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedGroup(String category) {
        selectedType = category;
        adapter.notifyDataSetChanged();
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public void setFullScreenRatio(boolean isFullScreen) {
        fullScreen = isFullScreen;
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private void onTypeClicked(int position) {
        // NO_POSITION is what getAdapterPosition gives for a holder no longer in the adapter, so
        // such a tap is dropped.
        if (!clickAble || position == RecyclerView.NO_POSITION) {
            return;
        }
        String type = types.get(position);
        // Read before setSelectedGroup overwrites selectedType; afterwards it would always be
        // true. Example: tapping position 1 while "beautify" is selected passes ("body_reshape",
        // false, 1) to both callbacks.
        boolean used = type.equals(selectedType);
        setSelectedGroup(type);
        if (panelCallback != null) {
            panelCallback.onTypeSelected(type, used, position);
        }
        if (typeCallback != null) {
            typeCallback.onTypeSelected(type, used, position);
        }
    }

    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            // Horizontal padding is 12dp and vertical padding 6dp; at density 3 that is 36px and
            // 18px.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            String type = types.get(position);
            view.setText(label(view, type));
            view.setSelected(type.equals(selectedType));
            int normal = fullScreen ? Color.WHITE : Color.BLACK;
            view.setTextColor(view.isSelected() ? Color.parseColor("#FF5A7A") : normal);
            // The position is looked up at tap time rather than captured at bind time, so a tap
            // after the list changed still maps to the right type.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTypeClicked(holder.getAdapterPosition());
                }
            });
        }

        /** The tab's word for a user: face, body or the complexion category. */
        private String label(TextView view, String type) {
            if ("beautify".equals(type)) {
                return view.getContext().getString(R.string.beauty_type_face);
            }
            if ("body_reshape".equals(type)) {
                return view.getContext().getString(R.string.beauty_type_body);
            }
            // Every other type, including each complexion category, gets this same string, so
            // several complexion tabs would show identical text.
            return view.getContext().getString(R.string.beauty_type_complexion);
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
