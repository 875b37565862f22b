package com.lemon.faceu.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The names of a filter just switched to, shown over the preview for a moment: its name, its
 * group (label) and its subtitle.
 */
public class FilterTextView extends LinearLayout {
    private static final long SHOW_TIME = 1500L;

    private final TextView nameView;
    private final TextView labelView;
    private final TextView subtitleView;
    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }).start();
        }
    };

    public FilterTextView(Context context) {
        this(context, null);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        labelView = addText(context, 14);
        nameView = addText(context, 24);
        subtitleView = addText(context, 12);
        setVisibility(GONE);
    }

    /** Shows the names (an empty one is left out), then fades out. */
    public void showFilterName(String name, String label, String subtitle) {
        setText(labelView, label);
        setText(nameView, name);
        setText(subtitleView, subtitle);
        removeCallbacks(fadeOut);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        postDelayed(fadeOut, SHOW_TIME);
    }

    /** Hides the names at once. */
    public void hideFilterName() {
        removeCallbacks(fadeOut);
        animate().cancel();
        setVisibility(GONE);
    }

    /** A screen shown again starts clean: a name left from before is dropped. */
    public void refresh() {
        hideFilterName();
    }

    /** The texts' colour, with or without their shadow. */
    public void applyTextColor(int color, boolean shadow) {
        for (TextView view : new TextView[]{labelView, nameView, subtitleView}) {
            view.setTextColor(color);
            if (shadow) {
                view.setShadowLayer(2f, 0f, 1f, Color.argb(0x66, 0, 0, 0));
            } else {
                view.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
            }
        }
    }

    private TextView addText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2f, 0f, 1f, Color.argb(0x66, 0, 0, 0));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
