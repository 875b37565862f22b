/*
 * Draws text with an outline by keeping a second TextView whose paint uses stroke style in the
 * outline color, and drawing it beneath the normal text. The inner view mirrors this view's text,
 * layout params, measure specs, bounds and gravity, so both glyph runs line up. In onDraw the
 * outline is painted first and the regular fill goes on top.
 */
package com.drarerix.maker.business.decorate.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Outline copy that is never attached to a parent; this view alone measures, lays out and
     * draws it.
     */
    private TextView textView = null;
    private float mStrokeWidth;
    private int strokeColor;

    public StrokeTextView(Context context) {
        super(context);
        textView = new TextView(context);
        loadAttributes(null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context, attrs);
        loadAttributes(attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            // Without strokeColor no stroke is applied, even if strokeWidth is set; the width
            // defaults to 1px.
            if (a.hasValue(R.styleable.StrokeTextView_strokeColor)) {
                setStroke(
                        a.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, 1),
                        a.getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK)
                );
            }

            a.recycle();
        }
    }

    public void setStroke(float width, int color) {
        mStrokeWidth = width;
        strokeColor = color;

        applyStroke();
    }

    private void applyStroke() {
        TextPaint tp1 = textView.getPaint();
        tp1.setStrokeWidth(mStrokeWidth); //线条宽度
        tp1.setStyle(Paint.Style.STROKE);//设置空心
        textView.setTextColor(strokeColor); //设置轮廓颜色
        // Gravity is copied only here, so a later setGravity call does not reach the outline.
        textView.setGravity(getGravity());

        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence tt = textView.getText();
        // The outline's text is resynced when it differs, and it is measured with the same specs
        // so it wraps the same way.
        if (tt == null || !tt.equals(this.getText())) {
            textView.setText(getText());
            postInvalidate();
        }
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn before super.onDraw, so the fill text is painted over it.
        textView.setText(getText());
        textView.draw(canvas);

        super.onDraw(canvas);
    }
}
