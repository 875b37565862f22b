package com.lm.components.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether the app's screens are up.
 */
public class AppStatus {

    /**
     * True when the app has a task with its activities.
     */
    public static boolean isLaunched() {
        ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.getAppTasks().isEmpty();
    }
}
