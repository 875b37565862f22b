/*
 * Keeps a set of adjusted body item numbers for each state id, in memory only. add creates a
 * state's set the first time that state is used, and contains answers false for a state it has
 * never seen.
 */
package com.lemon.faceu.filter.body;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which body items were adjusted under each set of values, in memory.
 */
public class ReshapeStore {
    private static final ReshapeStore INSTANCE = new ReshapeStore();

    private final Map<Long, Set<Integer>> adjusted = new HashMap<>();

    public static ReshapeStore getInstance() {
        return INSTANCE;
    }

    public boolean contains(long stateId, int item) {
        Set<Integer> items = adjusted.get(stateId);
        return items != null && items.contains(item);
    }

    public void add(long stateId, int item) {
        Set<Integer> items = adjusted.get(stateId);
        // Adding the same item twice for one state leaves a single entry, because the set ignores
        // duplicates.
        if (items == null) {
            items = new HashSet<>();
            adjusted.put(stateId, items);
        }
        items.add(item);
    }
}
