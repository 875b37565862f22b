// Stand-in for the TTNet network SDK (not served): the thread pool the app lends it.
package com.lm.components.network.ttnet.depend.treadpool;

/**
 * Runs TTNet's tasks on the app's pool.
 */
public interface ThreadPoolDepend {
    void execute(Runnable runnable, String threadName, NetTaskType taskType);
}
