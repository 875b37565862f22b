package com.lm.components.thread.event;

/**
 * Receives the events posted under the id it is registered with.
 */
public interface EventListener {

    void onEvent(Event event);
}
