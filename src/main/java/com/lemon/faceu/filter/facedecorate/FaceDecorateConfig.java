package com.lemon.faceu.filter.facedecorate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which face reshape types were adjusted under each set of values, in memory.
 */
public class FaceDecorateConfig {
    private static final FaceDecorateConfig INSTANCE = new FaceDecorateConfig();

    private final Map<Long, Set<Integer>> adjusted = new HashMap<>();

    public static FaceDecorateConfig getInstance() {
        return INSTANCE;
    }

    public boolean containsType(long dataId, int type) {
        Set<Integer> types = adjusted.get(dataId);
        return types != null && types.contains(type);
    }

    public void addType(long dataId, int type) {
        Set<Integer> types = adjusted.get(dataId);
        if (types == null) {
            types = new HashSet<>();
            adjusted.put(dataId, types);
        }
        types.add(type);
    }

    /** The report rate of a reshape type: the skin level for smoothing (10002), else the type's value. */
    public String computeRate(int skinLevel, FaceAdjustData data, int type) {
        return String.valueOf(type == 10002 ? skinLevel : data.getValue(type));
    }
}
