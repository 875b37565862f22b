package com.lemon.faceu.uimodule.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Decides when the strength slider of the filter panel shows: on selecting a filter it shows,
 * and in auto-hide mode it hides again a while after the last touch.
 */
public class LevelController {

    /** Shows and hides the slider. */
    public interface LevelListener {
        void onShowAdjustBar();

        void onHideAdjustBar();
    }

    /** The slider hides after a delay. */
    public static final int MODE_AUTO_HIDE = 0;
    /** The slider stays up while a filter is selected. */
    public static final int MODE_KEEP = 1;

    private static final long HIDE_DELAY = 3000L;

    private final LevelListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mode = MODE_AUTO_HIDE;
    /** 0 hidden, 1 shown. */
    private int status;
    private long selectedId = -1;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            status = 0;
            listener.onHideAdjustBar();
        }
    };

    public LevelController(LevelListener listener) {
        this.listener = listener;
    }

    public void setAdjustMode(int mode) {
        this.mode = mode;
    }

    /** Shows the slider for the filter selected when the panel opens. */
    public void restoreLevel(long filterId, int mode) {
        setAdjustMode(mode);
        selectFilter(filterId);
    }

    /** The filter becomes the slider's and the slider shows. */
    public void selectFilter(long filterId) {
        selectedId = filterId;
        show();
    }

    /** A filter item was tapped: the slider shows for it. */
    public void onFilterClicked(long filterId, int position) {
        selectFilter(filterId);
    }

    /** The slider is being dragged: it stays up. */
    public void hold() {
        handler.removeCallbacks(hideTask);
        if (mode == MODE_AUTO_HIDE) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    public void hideDelayed(long delay) {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, delay);
    }

    /** Drops any pending hide. */
    public void finish() {
        handler.removeCallbacks(hideTask);
    }

    public int getStatus() {
        return status;
    }

    private void show() {
        status = 1;
        listener.onShowAdjustBar();
        hold();
    }
}
