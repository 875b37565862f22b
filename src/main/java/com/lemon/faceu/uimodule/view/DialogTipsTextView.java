package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lemon.faceu.uimodule.R;

/**
 * A tip bubble: text on a rounded box with a small arrow that points at what the tip is about,
 * down from under the box by default, up from above it when the orientation is vertical.
 */
public class DialogTipsTextView extends AppCompatTextView {

    /** Height of the arrow in pixels. */
    public static final int ARROW_HEIGHT = 18;

    private static final int ARROW_HALF_WIDTH = 18;
    private static final float CORNER_RADIUS = 12f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path arrow = new Path();
    private float arrowCenterOffsetX;
    private int orientation = LinearLayout.HORIZONTAL;
    private int paddingTop;
    private int paddingBottom;

    public DialogTipsTextView(Context context) {
        this(context, null);
    }

    public DialogTipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.uimodule_tips_bubble));
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
    }

    /** Moves the arrow this many pixels from the middle of the bubble. */
    public void setArrowCenterOffsetX(float offsetX) {
        arrowCenterOffsetX = offsetX;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    /** HORIZONTAL puts the arrow under the bubble, VERTICAL above it. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        invalidate();
    }

    private boolean arrowOnTop() {
        return orientation == LinearLayout.VERTICAL;
    }

    /** The padding asked for, plus room for the arrow on its side. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingTop = top;
        paddingBottom = bottom;
        super.setPadding(left, top + (arrowOnTop() ? ARROW_HEIGHT : 0), right,
                bottom + (arrowOnTop() ? 0 : ARROW_HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float top = arrowOnTop() ? ARROW_HEIGHT : 0;
        float bottom = arrowOnTop() ? height : height - ARROW_HEIGHT;
        box.set(0, top, width, bottom);
        canvas.drawRoundRect(box, CORNER_RADIUS, CORNER_RADIUS, paint);
        float center = width / 2f + arrowCenterOffsetX;
        arrow.reset();
        if (arrowOnTop()) {
            arrow.moveTo(center - ARROW_HALF_WIDTH, top);
            arrow.lineTo(center, 0);
            arrow.lineTo(center + ARROW_HALF_WIDTH, top);
        } else {
            arrow.moveTo(center - ARROW_HALF_WIDTH, bottom);
            arrow.lineTo(center, height);
            arrow.lineTo(center + ARROW_HALF_WIDTH, bottom);
        }
        arrow.close();
        canvas.drawPath(arrow, paint);
        super.onDraw(canvas);
    }
}
