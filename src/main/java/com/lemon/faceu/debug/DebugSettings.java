package com.lemon.faceu.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug options read from the app: for now whether it is a debuggable build.
 */
public class DebugSettings {

    final boolean debuggable;

    private DebugSettings(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public static DebugSettings from(Context context) {
        return new DebugSettings((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
