/*
 * Keeps each finger stroke as a Path and paints every kept stroke over the view: setDrawEnabled
 * only decides whether touches are taken, while onDraw paints the stored strokes whether drawing
 * is enabled or not, and hasDrawing reports whether any stroke was ever started.
 */
package com.lemon.faceu.editor.panel.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush layer of the editors: while drawing is enabled, each finger stroke is kept as a path
 * and painted over the picture.
 */
public class FuCanvasView extends View {
    /**
     * Strokes in touch order; the last entry is the stroke the finger is drawing now.
     */
    private final List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawEnabled;

    public FuCanvasView(Context context) {
        this(context, null);
    }

    public FuCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels, so a screen of density 3 gets an 18-pixel line.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 6);
    }

    /** While disabled, touches pass through to the views below. */
    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    public boolean hasDrawing() {
        return !strokes.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled) {
            // Returning false declines the whole gesture, so the touch goes to the views below.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                strokes.add(path);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives with no stroke started has nothing to extend, and get(-1)
                // would throw.
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Up and cancel fall through here too; they add no point but still redraw.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : strokes) {
            canvas.drawPath(path, paint);
        }
    }
}
