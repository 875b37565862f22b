/*
 * Builds its views in code when init runs: the slider on top, then a column holding a horizontal
 * filter list and a scrollable row of group tabs. setContent copies the category's filters and
 * groups, makes one tab per group and picks the group to open. showGroup keeps the filters whose
 * label id matches and hands them to the item adapter. applyTabStyle highlights the tab whose tag
 * equals currentGroupId. init must come first for every method that touches the views; only
 * setFullScreen may be called before it, and its value is applied when init runs.
 */
package com.lemon.faceu.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.filter.beauty.BeautyItemAdapter;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel: the strength slider, the filters of one group and the bar of groups (the
 * labels of the "filter" category). FilterController drives it.
 */
public class FilterPanel extends FrameLayout {

    /** Told which filter was tapped. */
    public interface OnFilterClickListener {
        void onFilterClick(FilterInfo info);
    }

    private AdjustPercentBar adjustBar;
    private LinearLayout contentLayout;
    private LinearLayout groupBar;
    private BeautyItemAdapter itemAdapter;
    private final List<FilterInfo> filters = new ArrayList<>();
    private final List<FilterLabelInfo> groups = new ArrayList<>();
    /**
     * -1 until a group is chosen; it survives setContent, so reloading the content keeps the same
     * group open when that group still exists.
     */
    private long currentGroupId = -1;
    private boolean fullScreen = true;

    public FilterPanel(Context context) {
        this(context, null);
    }

    public FilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the panel's views; runs once, before anything else. */
    public void init(final OnFilterClickListener listener) {
        // A second call returns at once, so the listener from the first call stays in use.
        if (contentLayout != null) {
            return;
        }
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        adjustBar = new AdjustPercentBar(context);
        // INVISIBLE rather than GONE keeps the slider's 40dp row, so the list does not jump when
        // the slider appears.
        adjustBar.setVisibility(INVISIBLE);
        // The rows are 40, 72 and 44dp high; at density 2 that is 80, 144 and 88px.
        root.addView(adjustBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView itemBar = new RecyclerView(context);
        itemBar.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        itemAdapter = new BeautyItemAdapter(new BeautyItemAdapter.BeautyAdapter() {
            @Override
            public void onItemClick(FilterInfo info, int position) {
                listener.onFilterClick(info);
            }
        });
        itemBar.setAdapter(itemAdapter);
        contentLayout.addView(itemBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (72 * density)));
        HorizontalScrollView groupScroll = new HorizontalScrollView(context);
        groupScroll.setHorizontalScrollBarEnabled(false);
        groupBar = new LinearLayout(context);
        groupScroll.addView(groupBar);
        contentLayout.addView(groupScroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        root.addView(contentLayout);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The panel starts hidden; showing it is left to the caller.
        setVisibility(GONE);
        // Applies a style chosen before init, now that the views exist.
        setFullScreen(fullScreen);
    }

    public AdjustPercentBar getAdjustBar() {
        return adjustBar;
    }

    /** Shows the groups and filters of the "filter" category; the open group stays open. */
    public void setContent(FilterCategory category) {
        filters.clear();
        groups.clear();
        // A null list from the category is treated as empty.
        if (category.getFilterInfoList() != null) {
            filters.addAll(category.getFilterInfoList());
        }
        if (category.getFilterLabelInfoList() != null) {
            groups.addAll(category.getFilterLabelInfoList());
        }
        // The old tabs are removed so the row matches the new groups.
        groupBar.removeAllViews();
        for (final FilterLabelInfo group : groups) {
            TextView tab = new TextView(getContext());
            tab.setText(group.getDisplayName());
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // The tag holds the group's label id, which applyTabStyle compares to highlight the
            // open tab.
            tab.setTag(group.getLabelId());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroup(group.getLabelId());
                }
            });
            groupBar.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Example: with group ids 3 and 5 and currentGroupId 5, group 5 stays open; with
        // currentGroupId -1, group 3 opens. With no groups, currentGroupId is kept and showGroup
        // lists every filter.
        boolean known = false;
        for (FilterLabelInfo group : groups) {
            // Groups with a null id never match.
            known |= group.getLabelId() != null && group.getLabelId() == currentGroupId;
        }
        showGroup(known || groups.isEmpty() ? currentGroupId : groups.get(0).getLabelId());
    }

    /** Lists the filters of the group (all filters when there are no groups). */
    public void showGroup(long groupId) {
        currentGroupId = groupId;
        // A new list on each call, so the adapter never holds the panel's own filters list.
        List<FilterInfo> shown = new ArrayList<>();
        for (FilterInfo info : filters) {
            // && binds tighter than ||, so with no groups every filter passes; otherwise only
            // filters with this exact label id pass, and those with a null label are never listed.
            if (groups.isEmpty() || info.getLabelId() != null && info.getLabelId() == groupId) {
                shown.add(info);
            }
        }
        itemAdapter.setItems("filter", shown);
        // The tabs are recoloured because the open group may have changed.
        applyTabStyle();
    }

    public long getCurrentGroupId() {
        return currentGroupId;
    }

    /** Redraws the filters, e.g. after the selection changed. */
    public void refreshItems() {
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Over a full-screen preview the texts are white, otherwise black on a white panel; before
     * init the choice is kept for it.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Before init, only the choice is stored; init applies it.
        if (contentLayout == null) {
            return;
        }
        // Transparent over a full-screen preview, so the preview shows through behind the list and
        // tabs.
        contentLayout.setBackgroundColor(fullScreen ? Color.TRANSPARENT : Color.WHITE);
        adjustBar.setUpUiColor(!fullScreen);
        itemAdapter.setFullScreen(fullScreen);
        applyTabStyle();
    }

    /** Folds the panel to its slider (false) or shows the filters again (true). */
    public void setItemsVisible(boolean visible) {
        // Only the list and the tabs fold away; the slider row above keeps its place.
        contentLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    private void applyTabStyle() {
        int normal = fullScreen ? Color.WHITE : Color.BLACK;
        for (int i = 0; i < groupBar.getChildCount(); i++) {
            TextView tab = (TextView) groupBar.getChildAt(i);
            Object id = tab.getTag();
            // A tab whose tag is not a Long, such as a null id, is never highlighted.
            boolean selected = id instanceof Long && (Long) id == currentGroupId;
            tab.setTextColor(selected ? Color.parseColor("#FF5A7A") : normal);
        }
    }
}
