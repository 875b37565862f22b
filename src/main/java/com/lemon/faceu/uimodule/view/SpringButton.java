/*
 * Lays out an icon above a centred label, both read from android:src and android:text in the
 * layout or set later from resources. While the button is clickable, a touch-down animates the
 * whole button to 90% over 100 ms, and an up or cancel animates it back. The touch is then handled
 * as usual by LinearLayout. The selected state is copied to the icon, so a state-list drawable can
 * change image with it.
 */
package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above a label that springs smaller while pressed; the icon follows the selected state.
 */
public class SpringButton extends LinearLayout {
    private static final float PRESSED_SCALE = 0.9f;

    private final ImageView iconView;
    private final TextView descriptionView;

    public SpringButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        descriptionView = new TextView(context);
        descriptionView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(descriptionView);
        // The layout may give the icon (android:src) and the label (android:text).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        // A missing attribute yields null here, which leaves the icon empty and the label blank.
        iconView.setImageDrawable(a.getDrawable(0));
        descriptionView.setText(a.getText(1));
        a.recycle();
    }

    public void setIconId(int resId) {
        iconView.setImageResource(resId);
    }

    public void setDescription(int resId) {
        descriptionView.setText(resId);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passes the state to the icon so its drawable can pick a selected image.
        iconView.setSelected(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A LinearLayout is not clickable by default, so the spring only runs after
        // android:clickable, setClickable or setOnClickListener.
        if (isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new scale animation on the view's animator replaces the running one, so a tap
                // lifted within 100 ms turns straight from shrinking to growing back.
                animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
        }
        return super.onTouchEvent(event);
    }
}
