// Stand-in for the APM SDK (not served): one monitor metric.
package com.bytedance.frameworks.core.monitor.model;

/**
 * A monitor metric.
 */
public class MonitorMetric {
}
