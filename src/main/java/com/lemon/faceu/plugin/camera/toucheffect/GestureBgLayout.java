/*
 * Turns touches on this layout into gesture callbacks for one listener. onTouchEvent passes each
 * event to a ScaleGestureDetector and then a GestureDetector, whose callbacks forward taps, double
 * taps, scrolls, pinches and long presses. The long press sets longPressing, which the up or
 * cancel ending that touch clears, so the listener gets a matching onLongPressEnd.
 * setInterceptEvent decides whether the layer takes touches away from its children.
 */
package com.lemon.faceu.plugin.camera.toucheffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * The empty layer over the editor's picture that turns touches into gestures for its listener:
 * taps, slides, pinches and the long press that shows the original picture while held.
 */
public class GestureBgLayout extends RelativeLayout {

    /** Told of the gestures on the layer. */
    public interface GestureListener {
        void onLongPressStart();

        void onLongPressEnd();

        void onUp(MotionEvent motionEvent);

        void onSingleTap();

        void onDoubleTap();

        void onSlide();

        void onScaleChanged(float scale);

        /**
         * The boolean the listener returns is ignored; the detector's own onDown returns true in
         * every case.
         */
        boolean onDown(MotionEvent motionEvent);
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureListener gestureListener;
    private boolean interceptEvent;
    /**
     * Set by the detector's long press and cleared in onTouchEvent on up or cancel, so each
     * onLongPressStart is followed by exactly one onLongPressEnd.
     */
    private boolean longPressing;

    public GestureBgLayout(Context context) {
        this(context, null);
    }

    public GestureBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the detector rules out a second tap, so a double tap reports
                // onDoubleTap without a single tap before it.
                if (gestureListener != null) {
                    gestureListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (gestureListener != null) {
                    gestureListener.onSlide();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressing = true;
                if (gestureListener != null) {
                    gestureListener.onLongPressStart();
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (gestureListener != null) {
                    // The factor is relative to the previous scale event, not the pinch start:
                    // fingers spreading from 100 to 110 to 121 px report 1.1 twice.
                    gestureListener.onScaleChanged(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setGestureLsn(GestureListener listener) {
        gestureListener = listener;
    }

    /** While set (a panel is open over the picture), the layer takes every touch from its children. */
    public void setInterceptEvent(boolean intercept) {
        interceptEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interceptEvent is true, the children see no touches and every event comes to
        // onTouchEvent here.
        return interceptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, including up and cancel, so the pinch and long-press
        // timing stay in step.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Cancel counts as an up, so a held long press still ends when the gesture is taken away
        // from this view.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (longPressing) {
                longPressing = false;
                if (gestureListener != null) {
                    gestureListener.onLongPressEnd();
                }
            }
            // Sent at the end of every touch, after onLongPressEnd when a long press was held.
            if (gestureListener != null) {
                gestureListener.onUp(event);
            }
        }
        // Returning true keeps the rest of the touch coming here, even when no listener is set.
        return true;
    }
}
