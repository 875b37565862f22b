package com.lemon.faceu.performance;

import android.content.Context;

import java.util.HashMap;

/**
 * What the performance monitor needs from the app: a context, a thread to run on and a report.
 */
public abstract class MonitorContext {

    public abstract Context getContext();

    public abstract void runTask(Runnable task, String taskName);

    public abstract void reportEvent(String eventName, HashMap<String, Object> argument);
}
