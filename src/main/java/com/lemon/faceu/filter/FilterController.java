package com.lemon.faceu.filter;

import android.view.View;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;

/**
 * Refreshes the filter panels from the current filter data, and shows or hides the panel's
 * strength slider.
 */
public class FilterController {
    private AdjustPercentBar adjustBar;

    public FilterController() {
    }

    public FilterController(AdjustPercentBar adjustBar) {
        this.adjustBar = adjustBar;
    }

    public void refresh() {
        FilterDataManager.getInstance().reload();
    }

    /** Shows the slider, then runs the task. */
    public void showAdjustBar(Runnable task) {
        adjustBar.setVisibility(View.VISIBLE);
        task.run();
    }

    /** Hides the slider (keeping its space), then runs the task if any. */
    public void hideAdjustBar(Runnable task) {
        adjustBar.setVisibility(View.INVISIBLE);
        if (task != null) {
            task.run();
        }
    }
}
