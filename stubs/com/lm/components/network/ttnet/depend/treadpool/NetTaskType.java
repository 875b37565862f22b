// Stand-in for the TTNet network SDK (not served): the kinds of task it hands the app's pool.
package com.lm.components.network.ttnet.depend.treadpool;

/**
 * Kind of a TTNet task.
 */
public enum NetTaskType {
    BACKGROUND, NETWORK, DATABASE, IMMEDIATE, HIGH, NORMAL, LOW, COMPUTE, SCHEDULER
}
