package com.lemon.faceu.keepalive;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep-alive of the app process: whether the app is in the background, and the keep-alive jobs
 * started, and the tip to report at the next launch. No push service runs here, so starting records
 * the request.
 */
public final class KeepAliveManager {
    private static volatile boolean inBackground;
    private static volatile boolean started;
    private static final List<String> jobs = new ArrayList<>();
    private static final String PREFS = "keep_alive";
    private static final String KEY_PENDING_TIPS = "pending_tips";

    private KeepAliveManager() {
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    public static void start(Context context) {
        started = true;
    }

    public static synchronized void startJob(Context context, String jobName) {
        jobs.add(jobName);
    }

    /**
     * Whether the app's notification tips can show: 1 when notifications are enabled, else 0.
     */
    public static int getTipsState(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    /**
     * The tip left to report at the next launch, "" when none.
     */
    public static String getPendingTips(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PENDING_TIPS, "");
    }

    public static void setPendingTips(Context context, String tips) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PENDING_TIPS, tips).apply();
    }
}
