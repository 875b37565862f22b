package com.lm.components.thread.event;

/**
 * Base of the app's events: listeners are found by the event's id, and its type says on which
 * thread they are called.
 */
public class Event {

    /** The thread an event's listeners run on. */
    public enum EventType {
        /** The thread that posts the event. */
        ORIGINAL,
        /** The main thread. */
        UI
    }

    /** The id listeners are registered under; subclasses set it. */
    public String id;

    /** The thread listeners run on; subclasses may set it. */
    public EventType dLH = EventType.ORIGINAL;

    public String getId() {
        return id;
    }

    /** Returns the thread the listeners run on. */
    public EventType VJ() {
        return dLH;
    }
}
