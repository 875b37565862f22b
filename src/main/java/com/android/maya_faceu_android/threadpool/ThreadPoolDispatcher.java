/*
 * Declares how work is dispatched: a runnable is submitted under a name, optionally after a delay
 * and optionally tagged with a TaskType. It also covers cancelling a runnable and reaching
 * Handlers and the ThreadPoolExecutor for a type.
 */
package com.android.maya_faceu_android.threadpool;

import android.os.Handler;

import com.lm.components.thread.thread.TaskType;

import java.util.concurrent.ThreadPoolExecutor;

public interface ThreadPoolDispatcher {

    void execute(Runnable d, String name);

    void executeDelayed(Runnable r, String name, long delay);

    void executeTyped(Runnable r, String name, TaskType t);

    void executeTypedDelayed(Runnable r, String name, TaskType type, long delay);

    void removeCallbacks(Runnable r);

    Handler getHandler();

    Handler getHandlerByName(String name);

    Handler getMainHandler();

    ThreadPoolExecutor getExecutor(TaskType type);
}
