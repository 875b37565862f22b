// Stand-in for the APM SDK (not served): one monitor event.
package com.bytedance.frameworks.core.monitor.model;

/**
 * A monitor event.
 */
public class MonitorEvent {
}
