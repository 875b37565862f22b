// Stand-in for the camera base SDK (com.lm.camerabase, not served): the listeners of each camera
// event id, and the delivery of events to them.
package com.lm.camerabase.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners by event id.
 */
public class CameraCallbackRegistry {
    private static final CameraCallbackRegistry INSTANCE = new CameraCallbackRegistry();

    private final Map<String, List<CameraEventListener>> listeners = new ConcurrentHashMap<>();

    public static CameraCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String id, CameraEventListener listener) {
        List<CameraEventListener> list = listeners.get(id);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(id, list);
        }
        list.add(listener);
    }

    public void unregister(String id, CameraEventListener listener) {
        List<CameraEventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }
}
