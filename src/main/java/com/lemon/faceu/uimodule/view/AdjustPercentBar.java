package com.lemon.faceu.uimodule.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The strength slider of the beauty panels: a track from min to max with a default mark, the
 * value dragged with a finger and told to a listener while it moves and when it is let go.
 */
public class AdjustPercentBar extends View {

    /** Told when a drag starts, while the value moves, and the value it ends on. */
    public interface LevelChangeListener {
        void onLevelChangeStart();

        void onLevelChanging(int level);

        void onLevelChangeEnd(int level);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LevelChangeListener listener;
    private int max = 100;
    private int min = 0;
    private int defaultValue = 0;
    private String defaultText;
    /** True: the fill grows from min; false: from the middle of the range. */
    private boolean fromMin = true;
    private int percent;

    public AdjustPercentBar(Context context) {
        this(context, null);
    }

    public AdjustPercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FF5A7A"));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        // The thumb and its value are drawn centred on the track's ends: keep them inside the view.
        textPaint.setTextAlign(Paint.Align.CENTER);
        int inset = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(inset, 0, inset, 0);
        setUpUiColor(false);
    }

    public void setOnLevelChangeListener(LevelChangeListener listener) {
        this.listener = listener;
    }

    public void setRange(int max, int min, int defaultValue, boolean fromMin) {
        setRange(max, min, defaultValue, null, fromMin);
    }

    /** The range (max before min), the default mark and its label, and where the fill starts. */
    public void setRange(int max, int min, int defaultValue, String defaultText, boolean fromMin) {
        this.max = max;
        this.min = min;
        this.defaultValue = defaultValue;
        this.defaultText = defaultText;
        this.fromMin = fromMin;
        setPercent(percent);
    }

    public void setPercent(int value) {
        percent = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    /** Dark track and text on a light screen (true), light ones on the camera picture (false). */
    public void setUpUiColor(boolean dark) {
        int color = dark ? Color.parseColor("#33000000") : Color.parseColor("#66FFFFFF");
        trackPaint.setColor(color);
        textPaint.setColor(dark ? Color.BLACK : Color.WHITE);
        invalidate();
    }

    /** Moves the value to the target in 300 ms, then runs the task. */
    public void animatePercent(int target, String text, boolean fromMin, final Runnable endTask) {
        ValueAnimator animator = ValueAnimator.ofInt(percent, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercent((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (endTask != null) {
                    endTask.run();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLevelChangeStart();
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.onLevelChangeEnd(percent);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float ratio = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width));
        int value = Math.round(min + ratio * (max - min));
        if (value != percent) {
            setPercent(value);
            if (listener != null) {
                listener.onLevelChanging(percent);
            }
        }
    }

    private float xOf(int value, int left, int width) {
        return left + width * (value - min) / (float) Math.max(1, max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float y = getHeight() / 2f;
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(stroke);
        fillPaint.setStrokeWidth(stroke);
        canvas.drawLine(left, y, left + width, y, trackPaint);
        float start = xOf(fromMin ? min : (min + max) / 2, left, width);
        float end = xOf(percent, left, width);
        canvas.drawLine(start, y, end, y, fillPaint);
        canvas.drawCircle(xOf(defaultValue, left, width), y, stroke, textPaint);
        canvas.drawCircle(end, y, 4 * stroke, fillPaint);
        if (defaultText != null) {
            canvas.drawText(defaultText, xOf(defaultValue, left, width), getHeight() - textPaint.descent(), textPaint);
        }
        canvas.drawText(String.valueOf(percent), end, y - 6 * stroke, textPaint);
    }
}
