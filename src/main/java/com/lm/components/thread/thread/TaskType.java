package com.lm.components.thread.thread;

/**
 * The kind of a background task; ThreadPool runs each kind on its own executor.
 */
public enum TaskType {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
    IO,
    NETWORK,
    DATABASE,
    COMPUTE,
    SCHEDULER
}
