// Stand-in for the camera SDK (com.lm.fucamera, not served): the named settings the app gives the
// camera device, kept in a map.
package com.lm.fucamera.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Named integer settings for the camera device.
 */
public class CameraParameters {
    private final Map<String, Integer> values = new HashMap<>();

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Integer value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
