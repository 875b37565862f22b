/*
 * Panel that switches between a loading indicator and an error tip with a tap-to-retry link, timed
 * with a Handler. showLoading records the start time and arms a timeout; showErrorIfTimedOut, run
 * by that timeout or by outside code, shows the error at once or after a short delay;
 * hideAllStates and detaching cancel whatever is still queued.
 */
package com.drarerix.maker.effect.panel.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lemon.faceu.libeffect.R;

public class EffectLoadErrorView extends BaseEffectPanelView {
    private View errorTipView;
    private TextView errorTextView;
    private View loadingView;
    /**
     * Both delays are in milliseconds and are compared against differences of
     * SystemClock.uptimeMillis.
     */
    private final int minErrorDelay = 500;
    private final int loadTimeout = 35000;
    private long loadStartTime = 0;

    private Runnable showErrorRunnable;
    /**
     * Posted by showLoading; if nothing cancels it within loadTimeout, it reaches the timed-out
     * branch and shows the error.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorIfTimedOut();
        }
    };

    /**
     * Bound to the looper of the thread that constructs the view, so every posted runnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    public EffectLoadErrorView(Context context) {
        this(context, null);
    }

    public EffectLoadErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectLoadErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These lookups find children only because the base constructor has already inflated
        // getContentLayout's layout into this view.
        errorTipView = findViewById(R.id.error_tip);
        errorTextView = (TextView) findViewById(R.id.tv_error_tip);
        TextView tvTryAgain = (TextView) findViewById(R.id.tv_try_again);
        tvTryAgain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        loadingView = findViewById(R.id.error_loading);
    }

    public void setErrorText(String text) {
        errorTextView.setText(text);
    }

    @Override
    public int getContentLayout() {
        return R.layout.layout_effect_load_error_tip;
    }

    /**
     * Shows the error tip; before the timeout it is posted with a delay so the
     * loading state stays visible for at least minErrorDelay ms.
     */
    @Override
    public void showErrorIfTimedOut() {
        long curTime = SystemClock.uptimeMillis();
        long duration = curTime - loadStartTime;
        // When run from timeoutRunnable the elapsed time is at least loadTimeout, so the error
        // shows immediately.
        if (duration >= loadTimeout) {
            errorTipView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        } else {
            if (showErrorRunnable == null) {
                showErrorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (errorTipView != null) {
                            errorTipView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                        }
                    }
                };
            }
            // Example: loading began at 1000 and this runs at 1200, so duration is 200 and the
            // post waits 500 - 200 = 300 ms; a duration above 500 gives a negative delay, so the
            // reveal runs without waiting.
            mHandler.postDelayed(showErrorRunnable, minErrorDelay - duration);
        }
        // Cancels the pending timeout so it cannot call back into this method after the error has
        // been handled.
        if (timeoutRunnable != null) {
            mHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void showLoading() {
        errorTipView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadStartTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(timeoutRunnable, loadTimeout);
    }

    @Override
    public void hideAllStates() {
        errorTipView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        // Dropping the queued runnables keeps a delayed reveal or the timeout from showing the
        // error after the panel was hidden.
        if (showErrorRunnable != null) {
            mHandler.removeCallbacks(showErrorRunnable);
        }
        if (timeoutRunnable != null) {
            mHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (showErrorRunnable != null) {
            mHandler.removeCallbacks(showErrorRunnable);
        }
        if (timeoutRunnable != null) {
            mHandler.removeCallbacks(timeoutRunnable);
        }
        super.onDetachedFromWindow();
    }
}
