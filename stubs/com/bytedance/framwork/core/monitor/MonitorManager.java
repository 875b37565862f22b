// Stand-in for the APM SDK (not served): no monitor runs here.
package com.bytedance.framwork.core.monitor;

/**
 * The APM monitor; none is set up here.
 */
public class MonitorManager {
    public static Object getMonitor() {
        return null;
    }
}
