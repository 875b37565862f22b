package com.lemon.faceu.plugin.camera.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The overlay that names the grid mode in use over the preview.
 */
public class GridStatusView extends TextView {

    public GridStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the label of the current grid mode. */
    public void update() {
        int mode = GridManager.getInstance().getCurrentGrid().getId();
        for (GridItem item : GridStore.getGridMap(true).get(1)) {
            if (item.mode == mode) {
                setText(item.label);
            }
        }
    }
}
