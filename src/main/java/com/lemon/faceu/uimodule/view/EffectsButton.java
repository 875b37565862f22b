/*
 * An image button that shrinks to 90% while a finger is down and returns to full size when the
 * touch ends. It also forwards taps and visibility changes to two optional listeners. Touch
 * handling only changes the scale and then leaves the rest to the image view's own handling, which
 * is what calls performClick on a completed tap. performClick then adds the effect listener on top
 * of any ordinary OnClickListener. Each listener lives in one field that its setter replaces, so
 * only the last one set is told.
 */
package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image button that shrinks a little while pressed and reports taps and visibility changes
 * to its listeners.
 */
public class EffectsButton extends AppCompatImageView {

    /**
     * Applied to both axes around the view's pivot, which is its centre by default, so a 100 px
     * wide button draws 90 px wide while pressed.
     */
    private static final float PRESSED_SCALE = 0.9f;

    private EffectsButtonClickListener clickListener;
    private EffectsVisibilityListener visibilityListener;

    /** Told when the button is tapped. */
    public interface EffectsButtonClickListener {
        void onClickEffectButton();
    }

    /** Told when the button's visibility is set. */
    public interface EffectsVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public EffectsButton(Context context) {
        this(context, null);
    }

    public EffectsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An ImageView is not clickable by default, and the guard in onTouchEvent needs this to be
        // true for the press scale and for taps to reach performClick.
        setClickable(true);
    }

    public void setOnClickEffectButtonListener(EffectsButtonClickListener listener) {
        clickListener = listener;
    }

    public void setOnVisibilityChanged(EffectsVisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener gets the value passed in, after the view has applied it, and is called even
        // when the visibility was already that value.
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or non-clickable button gets no scaling, only the ordinary touch handling.
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                break;
            // Moves are ignored, so a finger slid off the button keeps it shrunk until the gesture
            // ends with up or cancel, and both of those restore the full size.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // super runs any ordinary OnClickListener first; when an effect listener is set, the tap
        // counts as handled even if no OnClickListener exists.
        boolean handled = super.performClick();
        if (clickListener != null) {
            clickListener.onClickEffectButton();
            return true;
        }
        return handled;
    }
}
