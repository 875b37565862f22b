package com.drarerix.maker.common.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's stores: a cache of copies keyed by name, and listeners told when a row changes.
 */
public abstract class BaseStorage {

    /** Told when a stored row changes. */
    public interface Callback {
        /**
         * @param type 0 for a new row, 2 for a changed one
         * @param id   the row's id
         * @param mask the changed columns
         */
        void onChanged(int type, long id, long mask);
    }

    private final Map<Object, Object> cache = new HashMap<>();
    private final Map<Integer, List<Callback>> callbacks = new HashMap<>();

    /** A copy of a cached object, so callers never change the cached one. */
    protected abstract Object cloneObject(Object originObject);

    /** A copy of the object cached under key, or null. */
    protected synchronized Object getCached(Object key) {
        Object value = cache.get(key);
        return value == null ? null : cloneObject(value);
    }

    protected synchronized void cacheModel(Object key, Object value) {
        cache.put(key, cloneObject(value));
    }

    protected synchronized void registerCallback(int id, Callback callback) {
        List<Callback> list = callbacks.get(id);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(id, list);
        }
        list.add(callback);
    }

    protected synchronized void unregisterCallback(int id, Callback callback) {
        List<Callback> list = callbacks.get(id);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Tells every registered callback that row id changed. */
    protected void notifyChange(int type, long id, long mask) {
        List<Callback> all = new ArrayList<>();
        synchronized (this) {
            for (List<Callback> list : callbacks.values()) {
                all.addAll(list);
            }
        }
        for (Callback callback : all) {
            callback.onChanged(type, id, mask);
        }
    }
}
