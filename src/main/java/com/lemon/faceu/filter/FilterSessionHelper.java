package com.lemon.faceu.filter;

import android.os.Bundle;

/**
 * The camera's panel session: whether a reopened panel should show its guide. The guide shows at
 * most once per session (a fresh screen, not one restored from saved state) and not after the
 * user closed the panels in it.
 */
public final class FilterSessionHelper {
    private static boolean guideDone;

    private FilterSessionHelper() {
    }

    /** True once per session, on a screen not restored from saved state. */
    public static boolean shouldShowGuide(Bundle savedInstanceState) {
        if (guideDone || savedInstanceState != null) {
            return false;
        }
        guideDone = true;
        return true;
    }

    /** The user closed the panels: no guide for the rest of the session. */
    public static void onPanelsDismissed() {
        guideDone = true;
    }

    /** The camera left the screen: the next visit is a new session. */
    public static void reset() {
        guideDone = false;
    }
}
