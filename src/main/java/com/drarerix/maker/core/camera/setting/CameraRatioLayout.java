/*
 * A RelativeLayout holding a row of TextView buttons, one per GridItem of a category, which
 * setGridMap builds into the inflated ll_multi_grid_items layout. selectedMode is the shared
 * state: a click sets it and marks the matching button through its tag, and a refill restores the
 * mark. Three flags can block clicks, and the callback reports the category with the picked mode.
 * show fades the picker in; hide fades it out, then removes it from its parent.
 */
package com.drarerix.maker.core.camera.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.facade.R;
import com.lemon.faceu.plugin.camera.grid.GridItem;

import java.util.List;
import java.util.TreeMap;

/**
 * The ratio and grid picker shown under the top bar: one button per grid mode of a category.
 */
public class CameraRatioLayout extends RelativeLayout {
    private LinearLayout itemsLayout;
    private MultiGridSelectCallback selectCallback;
    private boolean upClickable = true;
    private boolean multiGridClickable = true;
    private boolean ratioLocked;
    private int selectedMode = -1;

    public CameraRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // itemsLayout is only set here, so setGridMap, setSelectedMode and setPositionLayoutParams
        // need the layout inflated with this child first.
        itemsLayout = (LinearLayout) findViewById(R.id.ll_multi_grid_items);
    }

    public void setMultiGridSelectCallback(MultiGridSelectCallback callback) {
        this.selectCallback = callback;
    }

    /** Fills the picker with the items of the given category. */
    public void setGridMap(TreeMap<Integer, List<GridItem>> gridMap, final int category, boolean reset) {
        // Without reset the new buttons are appended after the existing ones, so filling the same
        // category twice doubles the row.
        if (reset) {
            itemsLayout.removeAllViews();
        }
        // A missing map or category returns after any reset, leaving the row empty and
        // selectedMode unchanged.
        if (gridMap == null || gridMap.get(category) == null) {
            return;
        }
        for (final GridItem item : gridMap.get(category)) {
            TextView button = new TextView(getContext());
            button.setText(item.label);
            // The mode is kept as the tag so setSelectedMode can find the button by value.
            button.setTag(item.mode);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 16, 0, 16);
            button.setBackgroundResource(R.drawable.camera_ratio_item);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any one of the three flags blocks the click: the selection does not change
                    // and the callback is not called.
                    if (!upClickable || !multiGridClickable || ratioLocked) {
                        return;
                    }
                    setSelectedMode(item.mode);
                    if (selectCallback != null) {
                        // The category captured when the row was filled is passed as the ratio
                        // argument.
                        selectCallback.onMultiGridSelected(category, item.mode);
                    }
                }
            });
            // A zero width with weight 1 shares the row equally among the buttons.
            itemsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // Reapplies the last selection to the new buttons; with the initial -1, no button is
        // selected unless a mode equals -1.
        setSelectedMode(selectedMode);
    }

    /** Marks the button of the given mode selected. */
    public void setSelectedMode(int mode) {
        this.selectedMode = mode;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            // The boxed mode is compared by value with each child's tag, so every other button is
            // deselected.
            child.setSelected(Integer.valueOf(mode).equals(child.getTag()));
        }
    }

    public void setUpClickAble(boolean clickable) {
        this.upClickable = clickable;
    }

    public void setMultiGridClickAble(boolean clickable) {
        this.multiGridClickable = clickable;
    }

    public void setRatioLock(boolean locked) {
        this.ratioLocked = locked;
    }

    /** Places the items row, when the camera gives a position. */
    public void setPositionLayoutParams(RelativeLayout.LayoutParams params) {
        if (params != null) {
            itemsLayout.setLayoutParams(params);
        }
    }

    public void show(View anchor, boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            // Alpha is reset to 0 before the 200 ms fade in.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200L).start();
        }
    }

    /** Hides the picker and takes it out of its parent, then tells the listener. */
    public void hide(boolean animate, final RatioDismissListener listener) {
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                // The parent check lets the removal run when the picker is already detached; the
                // listener is still called, so it must not be null.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(CameraRatioLayout.this);
                }
                listener.onDismiss();
            }
        };
        if (animate) {
            // withEndAction runs the removal after the 200 ms fade, so the listener hears of it
            // only then; without animation, both happen at once.
            animate().alpha(0f).setDuration(200L).withEndAction(remove).start();
        } else {
            remove.run();
        }
    }

    /** Told when a grid mode is picked. */
    public interface MultiGridSelectCallback {
        void onMultiGridSelected(int ratio, int mode);
    }

    /** Told when the picker is gone. */
    public interface RatioDismissListener {
        void onDismiss();
    }
}
