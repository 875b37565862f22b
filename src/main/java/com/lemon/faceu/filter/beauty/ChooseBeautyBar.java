package com.lemon.faceu.filter.beauty;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lemon.faceu.filter.data.FilterCategory;

/**
 * The item bar of the beauty panel: the items of the complexion category.
 */
public class ChooseBeautyBar extends RecyclerView {
    private BeautyItemAdapter adapter;

    public ChooseBeautyBar(Context context) {
        this(context, null);
    }

    public ChooseBeautyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    /** The bar's items tell this listener when tapped. */
    public void setUpAdapter(BeautyItemAdapter.BeautyAdapter listener) {
        adapter = new BeautyItemAdapter(listener);
        setAdapter(adapter);
    }

    /** Shows the items of the category. */
    public void setUpCategory(String id, FilterCategory category) {
        adapter.setItems(category.getCategory(), category.getFilterInfoList());
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setComplexionSelected(boolean complexionActive) {
        adapter.setSelectable(!complexionActive);
    }

    public void setFullScreenRatio(boolean isFullScreen) {
        adapter.setFullScreen(isFullScreen);
    }
}
