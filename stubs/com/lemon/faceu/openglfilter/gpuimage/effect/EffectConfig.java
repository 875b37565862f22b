// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the configuration
// of an effect drawn by filters, read from its params file.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of a filter effect: its filter tag, how many faces it decorates, whether it starts
 * enabled, and its filter groups (filters by index) with the current group.
 */
public class EffectConfig {
    private final String filterTag;
    private final int maxFaceCount;
    public boolean enabled = true;
    public Map<String, Map<Integer, FilterItem>> groups = new HashMap<>();
    public String currentGroup = "";

    /** One filter of a group. */
    public static class FilterItem {
    }

    public EffectConfig(String filterTag, int maxFaceCount) {
        this.filterTag = filterTag;
        this.maxFaceCount = maxFaceCount;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public int getMaxFaceCount() {
        return maxFaceCount;
    }
}
