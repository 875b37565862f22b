package com.lm.components.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops clicks that follow the last accepted one too closely, and tells once when a view is
 * ready for input.
 */
public class ClickDebounce {

    private static final long DEFAULT_INTERVAL_MS = 500;

    private static long lastClickTime;

    /** Kept apart from taps, so a guarded request never swallows the next tap on a button. */
    private static long lastAllowedTime;

    /**
     * Called once the attached view has been laid out.
     */
    public interface Callback {
        void onReady();
    }

    /**
     * True when this click comes within the interval of the last accepted one; otherwise the
     * click is accepted and its time kept.
     */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL_MS);
    }

    public static synchronized boolean isClickAllowed(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastAllowedTime != 0 && now - lastAllowedTime < intervalMs) {
            return false;
        }
        lastAllowedTime = now;
        return true;
    }

    /**
     * Calls back once, after the view's next layout pass.
     */
    public void attach(View view, final Callback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }
}
