/*
 * Makes a frame layout act as one button. Once a gesture listener is set, it takes every touch
 * from its children, scales itself to 0.9 while pressed and back on release, and passes single
 * taps and the end of each touch to that listener. Without a gesture listener it behaves as a
 * plain frame layout. Visibility changes are forwarded as set, whether or not they differ from the
 * current one.
 */
package com.drarerix.maker.effect.panel.recommend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lemon.faceu.uimodule.view.EffectsButton;

/**
 * A tappable entrance on the camera (the H5 and follow-shot entrances): it shrinks a little while
 * pressed, reports taps to its gesture listener and visibility changes to its visibility listener.
 */
public class EffectsLayout extends FrameLayout {

    private static final float PRESSED_SCALE = 0.9f;

    private final GestureDetector gestureDetector;
    private GestureListener gestureListener;
    private EffectsButton.EffectsVisibilityListener visibilityListener;

    /** Told of taps on the entrance and of the end of each touch. */
    public interface GestureListener {
        /** Returns whether the tap was used. */
        boolean onSingleTap();

        void onGestureEnd();
    }

    public EffectsLayout(Context context) {
        this(context, null);
    }

    public EffectsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector tracking the gesture, so
                // onSingleTapUp can fire later.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return gestureListener != null && gestureListener.onSingleTap();
            }
        });
    }

    public void setGestureLsn(GestureListener listener) {
        gestureListener = listener;
    }

    public void setOnVisibilityChanged(EffectsButton.EffectsVisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never get touches while a gesture listener is set; they all go to onTouchEvent
        // here.
        return gestureListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureListener == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so a tap is reported before the up branch restores
        // the scale and calls onGestureEnd.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                gestureListener.onGestureEnd();
                break;
            default:
                break;
        }
        // Consuming each event keeps the rest of the touch stream coming to this view.
        return true;
    }
}
