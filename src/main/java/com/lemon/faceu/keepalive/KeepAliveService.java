package com.lemon.faceu.keepalive;

import android.content.Context;

/**
 * The launcher badge of the keep-alive notices: how many effect recommendations wait for the
 * user. The count is kept in the keep-alive preferences so it survives the process.
 */
public final class KeepAliveService {
    private static final String PREFS = "keep_alive";
    private static final String KEY_BADGE_COUNT = "badge_count";

    private KeepAliveService() {
    }

    /** The waiting recommendations, 0 when none. */
    public static int getBadgeCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_BADGE_COUNT, 0);
    }

    /** Forgets the waiting recommendations once the camera has shown one. */
    public static void clearBadge(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_BADGE_COUNT).apply();
    }
}
