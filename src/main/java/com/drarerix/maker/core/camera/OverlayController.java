package com.drarerix.maker.core.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.GuideLineEvent;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;

/**
 * The layers drawn over the camera preview: the 3x3 grid lines and the dark fade behind the
 * bottom bar. Each is shown or hidden on its own.
 */
public class OverlayController {
    private View gridLines;
    private View bottomFilter;

    /** The grid-line switch of the settings panel, or a mode that allows the lines or not. */
    private final EventListener guideLineListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            setGridLineVisible(((GuideLineEvent) event).isOpen());
        }
    };

    /** Adds the two layers, hidden, on top of the page's root view. */
    public void attach(View rootView) {
        if (!(rootView instanceof ViewGroup) || gridLines != null) {
            return;
        }
        ViewGroup root = (ViewGroup) rootView;
        Context context = root.getContext();
        gridLines = new GridLineView(context);
        gridLines.setVisibility(View.GONE);
        root.addView(gridLines, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bottomFilter = new View(context);
        bottomFilter.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0x66000000, Color.TRANSPARENT}));
        bottomFilter.setVisibility(View.GONE);
        root.addView(bottomFilter, 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        EventCenter.getInstance().register("GuideLineEvent", guideLineListener);
    }

    /** Shows the lines where the mode allows them and the user turned them on in the settings panel. */
    public void setGridLineVisible(boolean enabled) {
        boolean visible = enabled
                && PreferenceStore.getInstance().getInt("sys_camera_composition", 0) == 1;
        if (gridLines != null) {
            gridLines.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomFilterVisible(boolean visible) {
        if (bottomFilter != null) {
            bottomFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Removes the layers from the page. */
    public void release() {
        EventCenter.getInstance().unregister("GuideLineEvent", guideLineListener);
        for (View layer : new View[]{gridLines, bottomFilter}) {
            if (layer != null && layer.getParent() instanceof ViewGroup) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        }
        gridLines = null;
        bottomFilter = null;
    }

    /** Two vertical and two horizontal thin white lines, splitting the view in thirds. */
    private static class GridLineView extends View {
        private final Paint paint = new Paint();

        GridLineView(Context context) {
            super(context);
            paint.setColor(0x80FFFFFF);
            paint.setStrokeWidth(1.0F);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
    }
}
