/*
 * Buffers monitor events in a bounded list and passes them to BatteryEventHandler when flushed.
 * addEvent and flush both lock the same list, so producers and the flusher never touch it at once.
 * getInstance lazily creates one shared queue with double-checked locking on the class. The
 * constructor is public, so other instances can still exist.
 */
package com.bytedance.apm.events;

import com.bytedance.apm.battery.handler.BatteryEventHandler;
import com.bytedance.frameworks.core.monitor.model.MonitorEvent;
import com.bytedance.frameworks.core.monitor.model.MonitorMetric;
import com.bytedance.framwork.core.monitor.MonitorManager;

import java.util.LinkedList;

public class EventQueue {

    private static volatile EventQueue instance;

    private final LinkedList<MonitorEvent> pendingEvents;
    private final LinkedList<MonitorMetric> pendingMetrics;
    private boolean flushing;
    private static int maxSize = 300;

    public EventQueue() {
        pendingEvents = new LinkedList<>();
        pendingMetrics = new LinkedList<>();
    }

    public static EventQueue getInstance() {
        if (instance == null) {
            synchronized (EventQueue.class) {
                if (instance == null) {
                    instance = new EventQueue();
                }
            }
        }
        return instance;
    }

    public void addEvent(MonitorEvent event) {
        if (event == null) {
            return;
        }
        synchronized (pendingEvents) {
            // Trims only when size already exceeds maxSize, so the list settles at 301: at size
            // 301, 301 > 300 polls the oldest to 300, then the add brings it back to 301.
            if (pendingEvents.size() > maxSize) {
                pendingEvents.poll();
            }
            pendingEvents.add(event);
        }
    }

    public void flush() {
        // With no monitor, nothing is drained, so events stay queued for a later flush.
        if (MonitorManager.getMonitor() == null) {
            return;
        }
        // A call made while this flag is set returns at once, including a call from inside
        // handleEvent on the same thread.
        if (flushing) {
            return;
        }

        flushing = true;
        LinkedList<MonitorEvent> pendingEvents;
        // Copying and clearing under the lock lets addEvent continue while the copy is handled
        // outside it; events added during handling wait for the next flush.
        synchronized (this.pendingEvents) {
            pendingEvents = new LinkedList<>(this.pendingEvents);
            this.pendingEvents.clear();
        }
        for (MonitorEvent event : pendingEvents) {
            BatteryEventHandler.handleEvent(event);
        }
        flushing = false;
    }
}
