/*
 * Full-screen tip overlay that consumes every touch and feeds it to a gesture detector. A single
 * tap goes to the stored click listener. An upward fling steeper than maxFlingAngle hides the view
 * with its exit animation and notifies the dismiss listener. hideRunnable lets the same hide be
 * posted on the main-thread handler, and hide cancels any pending copy.
 */
package com.drarerix.maker.decorate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lemon.faceu.uimodule.R;

/**
 * 上滑关闭的提示控件
 */
public class SlideUpTipView extends FrameLayout {
    /**
     * Measured in degrees from horizontal; a fling must be steeper than this to dismiss the tip.
     */
    int maxFlingAngle = 30;
    boolean cancelable = true;
    Handler mUiHandler;
    View.OnClickListener clickListener;


    public SlideUpTipView(@NonNull Context context) {
        this(context, null);
    }

    public SlideUpTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUpTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Field initializers run before the constructor body, so gestureListener and both
        // animations already exist at this point.
        gestureDetector = new GestureDetector(context, gestureListener);


        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    OnDismissListener dismissListener;
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Visibility is set to GONE before the exit animation starts. The dismiss listener is called
     * on every hide, because nothing here guards against repeated calls.
     */
    public void hide() {
        mUiHandler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
        startAnimation(hideAnimation);
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelable = cancelAble;
    }

    GestureDetector gestureDetector;

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps reach the listener stored by the overridden setOnClickListener rather than the
            // base click mechanism, and the event is not consumed here.
            if (clickListener != null) clickListener.onClick(SlideUpTipView.this);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // When cancelable is false, no fling can dismiss the tip.
            if (!cancelable) return false;
            final float distanceX = e2.getX() - e1.getX();
            final float distanceY = e2.getY() - e1.getY();

            // The angle uses absolute distances, so 0 is horizontal and 90 is vertical. A negative
            // dy means upward, since screen y grows downward. For example, dx 10 and dy -40 give
            // about 76 degrees and dismiss the tip, while dx 40 and dy -10 give about 14 and do
            // not.
            final double angle = Math.abs(((float) Math.toDegrees(Math.atan2(Math.abs(distanceY), Math.abs(distanceX)))));
            if (distanceY < 0 && angle > maxFlingAngle) {
                mUiHandler.removeCallbacks(hideRunnable);
                hide();
                return true;
            }


            return false;
        }
    };

    // work as a full screen to intercept touch event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the detector receiving the rest of each gesture, even though onDown
        // returns false.
        gestureDetector.onTouchEvent(event);
        return true;
    }


    Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tips_popup_in);
    Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tips_popup_out);

    /**
     * Stores the listener instead of passing it to the base view, so the base view's own click
     * handling never sees it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }
}
