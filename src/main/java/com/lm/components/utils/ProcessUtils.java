/*
 * Finds the current process name from three sources in turn: Application.getProcessName, then the
 * running process whose pid matches, then the application's default process name; isProcess
 * compares the result with the requested name.
 */
package com.lm.components.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells which process of the app the code runs in.
 */
public class ProcessUtils {

    /**
     * Whether the current process has the given name.
     */
    public static boolean isProcess(Context context, String processName) {
        // The requested name is the receiver, so a null processName throws rather than returning
        // false.
        return processName.equals(currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // When no running process matches, the package's main process name is assumed.
        return context.getApplicationInfo().processName;
    }
}
