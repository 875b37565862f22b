package com.lm.components.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on a looper: fires its listener once after a delay, or after a delay and then every
 * period, until stopped.
 */
public class FrameTimer {

    /** Called on the timer's looper each time it fires. */
    public interface TimerListener {

        void onTick();
    }

    private final Handler handler;
    private final TimerListener listener;
    private long period;
    private boolean stopped = true;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            if (period > 0) {
                handler.postDelayed(this, period);
            } else {
                stopped = true;
            }
            listener.onTick();
        }
    };

    public FrameTimer(Looper looper, TimerListener listener) {
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    /** Fires once after delayMs, replacing any earlier start. */
    public void start(long delayMs) {
        start(delayMs, 0);
    }

    /** Fires after delayMs, then every periodMs (once when periodMs is 0), replacing any earlier start. */
    public void start(long delayMs, long periodMs) {
        handler.removeCallbacks(fire);
        period = periodMs;
        stopped = false;
        handler.postDelayed(fire, delayMs);
    }

    /** Cancels the pending firing. */
    public void stop() {
        handler.removeCallbacks(fire);
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
