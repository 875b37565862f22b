package com.lemon.faceu.tracker.core;

/**
 * The event tracker; started once the display is known.
 */
public final class TrackerCore {
    private static boolean started;

    private TrackerCore() {
    }

    public static void init() {
        started = true;
    }
}
