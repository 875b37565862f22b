/*
 * Manages a single centred text tip inside a FrameLayout container. showTip creates the text view
 * on first use and sets its text. For a non-negative time, it also schedules the view's removal
 * after that many milliseconds on the main looper. hideTip removes the view, and clear
 * additionally drops the container.
 */
package com.drarerix.maker.effect.gameeffect.engine;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class TipOverlayView {

    private FrameLayout container;

    /**
     * Null when no tip is shown. hideTip resets it, so the next showTip builds and adds a fresh
     * view.
     */
    private TextView mTipsView;

    void setContainer(FrameLayout container) {
        this.container = container;
    }

    void clear() {
        new Handler(Looper.getMainLooper()).removeCallbacks(hideTask);
        hideTip();
        container = null;
    }

    FrameLayout getContainer() {
        return container;
    }

    boolean hasContainer() {
        return container != null;
    }

    /**
     * The container must be set before the first showTip, since the new view is built from its
     * context.
     */
    void showTip(String tipId, long costTime) {
        if (mTipsView == null) {
            mTipsView = createTipView(container);
        }
        mTipsView.setText(tipId);
        // A negative time leaves the tip on screen until hideTip or clear runs.
        if (costTime < 0) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, costTime);
    }

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };

    void hideTip() {
        if (mTipsView == null) {
            return;
        }
        detachView(mTipsView);
        mTipsView = null;
    }

    private static TextView createTipView(FrameLayout container) {
        TextView tipsView = new TextView(container.getContext());
        // Text is 16sp, bold, in partly transparent white, and centred in the container.
        tipsView.setTextSize(16);
        tipsView.setTypeface(Typeface.DEFAULT_BOLD);
        tipsView.setTextColor(Color.parseColor("#ccffffff"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.addView(tipsView, lp);
        return tipsView;
    }

    private static void detachView(View v) {
        // Does nothing if the view has already been removed from its parent.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p == null) {
            return;
        }
        p.removeView(v);
    }

}
