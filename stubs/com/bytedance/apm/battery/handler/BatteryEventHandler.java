// Stand-in for the APM SDK (not served): takes the battery events the event queue flushes.
package com.bytedance.apm.battery.handler;

import com.bytedance.frameworks.core.monitor.model.MonitorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the battery events handed to it.
 */
public class BatteryEventHandler {
    public static final List<MonitorEvent> handled = new ArrayList<>();

    public static synchronized void handleEvent(MonitorEvent event) {
        handled.add(event);
    }
}
