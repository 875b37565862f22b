// Stand-in for the ad SDK's web view (com.ss.android.adwebview): its JS bridge controller.
package com.ss.android.adwebview;

import java.util.ArrayList;
import java.util.List;

/** Keeps the objects that answer the landing page's bridge calls. */
public class JsbridgeController {
    private final List<Object> handlers = new ArrayList<>();

    public void registerJsHandler(Object handler) {
        handlers.add(handler);
    }

    public void unregisterJsHandler(Object handler) {
        handlers.remove(handler);
    }
}
