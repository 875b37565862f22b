package com.lemon.faceu.debug;

import android.os.SystemClock;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named spans (app start, taking or saving a picture or video) and logs each one's
 * length in milliseconds when it ends. Callers start and end a span under several names.
 */
public class DebugTimer {

    private static final DebugTimer INSTANCE = new DebugTimer();

    private final Map<String, Long> startTimes = new HashMap<>();
    private volatile boolean enabled = true;

    public static DebugTimer getInstance() {
        return INSTANCE;
    }

    /** Logs spans only in a debuggable build, as the settings say. */
    public void init(DebugSettings settings) {
        enabled = settings.debuggable;
    }

    /** Starts the span key, replacing a running one of that name. */
    public synchronized void startTiming(String key) {
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    /** Same as startTiming. */
    public void begin(String key) {
        startTiming(key);
    }

    /** Same as startTiming. */
    public void start(String key) {
        startTiming(key);
    }

    /** Same as startTiming. */
    public void markStart(String key) {
        startTiming(key);
    }

    /** Same as startTiming, for video spans. */
    public void markVideoStart(String key) {
        startTiming(key);
    }

    /** Ends the span key and logs its length; a span never started is ignored. */
    public synchronized void endTiming(String key) {
        Long start = startTimes.remove(key);
        if (start != null && enabled) {
            Logger.i("DebugTimer", "%s cost %d ms", key, SystemClock.elapsedRealtime() - start);
        }
    }

    /** Same as endTiming. */
    public void end(String key) {
        endTiming(key);
    }

    /** Same as endTiming. */
    public void mark(String key) {
        endTiming(key);
    }

    /** Same as endTiming. */
    public void markEnd(String key) {
        endTiming(key);
    }

    /** Same as endTiming. */
    public void stopTrace(String key) {
        endTiming(key);
    }
}
