package com.drarerix.maker.core.camera.stats;

import android.os.SystemClock;

/**
 * Counts what the capture report carries: how long the camera was on screen and how many shots
 * were taken since the last report.
 */
public class CaptureStats {
    private long visibleSince = -1L;
    private long stayDuration;
    private int shotCount;

    public void onVisible() {
        visibleSince = SystemClock.elapsedRealtime();
    }

    public void onInvisible() {
        if (visibleSince >= 0) {
            stayDuration += SystemClock.elapsedRealtime() - visibleSince;
            visibleSince = -1L;
        }
    }

    public void onShot() {
        shotCount++;
    }

    /** A new effect starts a new count. */
    public void onEffectChanged(long effectId, String category) {
        shotCount = 0;
    }

    /** Milliseconds on screen, the current visit included. */
    public long getStayDuration() {
        long current = visibleSince >= 0 ? SystemClock.elapsedRealtime() - visibleSince : 0L;
        return stayDuration + current;
    }

    public int getShotCount() {
        return shotCount;
    }

    /** Starts the counts again after a report. */
    public void onReported() {
        stayDuration = 0L;
        shotCount = 0;
        if (visibleSince >= 0) {
            visibleSince = SystemClock.elapsedRealtime();
        }
    }
}
