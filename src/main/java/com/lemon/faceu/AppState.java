package com.lemon.faceu;

/**
 * Whether the app is busy with a job that must not be interrupted by opening another editor.
 * No job in this app marks itself busy yet, so picks from the gallery are always taken.
 */
public final class AppState {
    private static volatile boolean busy;

    private AppState() {
    }

    public static boolean isBusy() {
        return busy;
    }
}
