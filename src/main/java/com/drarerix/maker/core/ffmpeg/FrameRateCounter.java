/*
 * Tracks the average duration of the encode steps timed with markStart/markEnd. After every
 * targetFrames timed steps, it publishes a rate and resets. getFps returns the last published
 * value, which is 0 until the first window completes.
 */
package com.drarerix.maker.core.ffmpeg;

import android.os.SystemClock;

public final class FrameRateCounter {
    private float fps = 0;
    private int frameCount = 0;
    private long startTime = 0;
    private long mTotalDuration = 0;
    private int targetFrames;

    public FrameRateCounter(int targetFrames) {
        this.targetFrames = targetFrames;
    }

    public float getFps() {
        return fps;
    }

    /** The frames timed since fps was last published. */
    public int getFrameCount() {
        return frameCount;
    }

    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void markEnd() {
        if (frameCount < targetFrames) {
            ++frameCount;
            mTotalDuration += (SystemClock.elapsedRealtime() - startTime);
        }
        if (frameCount >= targetFrames) {
            // Example: 30 frames that took 1500 ms in total give 20.0. The result is truncated to
            // two decimal places.
            fps = frameCount * 1000f / mTotalDuration;
            fps = (int) (fps * 100) / 100f;
            frameCount = 0;
            startTime = 0;
            mTotalDuration = 0;
        }
    }
}
