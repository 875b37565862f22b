/*
 * Builds a title bar in code from three parts: a square image button on the left, a centred title,
 * and a square plain view on the right. All three are sized from one dimension resource. Taps on
 * either side go through a single OnBarClickListener that is read when the tap happens, so a
 * listener set or replaced after construction takes effect at once, and null silences both sides.
 * The right view is given no drawable or background here and still reports taps. setLeftButtonType
 * only swaps the left icon between back and close.
 */
package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;

/**
 * A screen's title bar: a back (or close) button on the left, the title in the middle and a
 * button area on the right, reporting taps on either button.
 */
public class MaterialTilteBar extends RelativeLayout {

    private final ImageView leftButton;
    private final TextView titleView;
    private final View rightButton;
    /**
     * Shared by both click handlers; while it is null, taps on either button do nothing.
     */
    private OnBarClickListener listener;

    /**
     * Told which side of the bar was tapped.
     */
    public interface OnBarClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public MaterialTilteBar(Context context) {
        this(context, null);
    }

    public MaterialTilteBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialTilteBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One size is the bar's minimum height and also each button's width and height, so the
        // buttons are squares as tall as the minimum bar; for example, 48 px gives two 48 by 48
        // touch targets.
        int size = getResources().getDimensionPixelSize(R.dimen.uimodule_title_bar_height);
        setMinimumHeight(size);

        leftButton = new ImageView(context);
        leftButton.setId(R.id.uimodule_title_bar_left);
        // CENTER draws the icon unscaled in the middle of the square, so the icon keeps its own
        // size inside the larger touch area.
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setImageResource(R.drawable.uimodule_ic_back);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setId(R.id.uimodule_title_bar_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.uimodule_title_text));
        titleView.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, not on the space between the two buttons.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightButton = new View(context);
        rightButton.setId(R.id.uimodule_title_bar_right);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightButton, rightParams);

        // The listener is looked up at tap time, and the view handed over is the left button
        // itself.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
        // Same lookup for the right side; the plain View becomes clickable once this listener is
        // set.
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
            }
        });
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** "close" shows a close cross on the left button; anything else the back arrow. */
    public void setLeftButtonType(String type) {
        // equals is called on the literal, so a null type gives the back arrow instead of
        // throwing.
        leftButton.setImageResource("close".equals(type) ? R.drawable.uimodule_ic_close
                : R.drawable.uimodule_ic_back);
    }
}
