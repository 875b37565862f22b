/*
 * A Button that grows while pressed and shrinks back on release. It runs its click listener only
 * when the finger lifts inside its bounds. In that case the listener runs once the shrink
 * animation ends, not at the moment of release. onTouchEvent handles every touch itself and never
 * calls the Button's own handling. setOnClickListener keeps the listener in this class's own
 * field, so clicks go only through this code.
 */
package com.drarerix.maker.effect.panel.recommend;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class AnimButton extends Button {

    boolean animEnabled = true;

    /**
     * Scale applied on press; 1.2 makes the button 20% larger in each direction.
     */
    float scaleFactor = 1.2f;

    public AnimButton(Context context) {
        super(context);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnim(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setScaleSize(float scaleFactor){
        this.scaleFactor = scaleFactor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With animation off every touch is still consumed, and lifting the finger inside the
        // bounds runs the listener directly.
        if (!animEnabled) {
            // The coordinates are relative to the view, so isInside can test them against the
            // width and height directly.
            if (event.getAction() == MotionEvent.ACTION_UP && isInside(event.getX(), event.getY())
                    && clickListener != null) {
                clickListener.onClick(this);
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animatePress();
                break;
            case MotionEvent.ACTION_CANCEL:
                animateRelease();
                break;
            // A touch outside is treated like a cancel: the button shrinks back without a click.
            case MotionEvent.ACTION_OUTSIDE:
                animateRelease();
                break;
            case MotionEvent.ACTION_UP:
                if(isInside(event.getX(), event.getY())) {
                    animateClick();
                }else {
                    animateRelease();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Set only through the overridden setOnClickListener; it stays null until then, and each call
     * replaces the previous listener.
     */
    OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    boolean isInside(float x, float y){
        // Bounds are inclusive: with a width of 100, x = 100 counts as inside and x = -1 does not.
        return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
    }

    void animatePress() {
        animate().scaleX(scaleFactor)
                .scaleY(scaleFactor)
                .setDuration(50)
                .setListener(null)
                .start();
    }

    void animateRelease() {
        animate().scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .setListener(null)
                .start();
    }

    /**
     * Shrinks the button back to full size and calls the click listener in onAnimationEnd. The
     * release therefore finishes visibly before the action runs.
     */
    void animateClick() {
        animate().scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                       if (clickListener != null) {
                           clickListener.onClick(AnimButton.this);
                       }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }



}
