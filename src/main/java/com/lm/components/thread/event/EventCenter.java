package com.lm.components.thread.event;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: listeners register under an event id and receive every event posted with
 * that id, on the poster's thread or, for UI events, on the main thread. Callers use two names
 * for registering, two for unregistering and three for posting.
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /** Adds listener for events with this id; adding it twice has no further effect. */
    public synchronized void register(String id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Stops delivering events with this id to listener. */
    public synchronized void unregister(String id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Calls the listeners registered under the event's id: at once for ORIGINAL events, on the
     * main thread for UI events (at once when already on it).
     */
    public void post(final Event event) {
        final List<EventListener> list;
        synchronized (this) {
            list = listeners.get(event.getId());
        }
        if (list == null) {
            return;
        }
        if (event.VJ() == Event.EventType.UI && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(list, event);
                }
            });
        } else {
            deliver(list, event);
        }
    }

    private static void deliver(List<EventListener> list, Event event) {
        for (EventListener listener : list) {
            listener.onEvent(event);
        }
    }
}
