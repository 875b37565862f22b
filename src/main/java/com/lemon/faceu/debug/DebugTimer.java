package com.lemon.faceu.debug;

import android.os.SystemClock;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named spans (app start, taking or saving a picture or video) and logs each one's
 * length in milliseconds when it ends.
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
    public synchronized void begin(String key) {
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    /** Ends the span key and logs its length; a span never started is ignored. */
    public synchronized void end(String key) {
        Long start = startTimes.remove(key);
        if (start != null && enabled) {
            Logger.i("DebugTimer", "%s cost %d ms", key, SystemClock.elapsedRealtime() - start);
        }
    }
}
