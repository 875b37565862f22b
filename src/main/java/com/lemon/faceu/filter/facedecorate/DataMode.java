package com.lemon.faceu.filter.facedecorate;

/**
 * Where face reshape values live: kept in the preferences (camera) or in memory (editors).
 */
public enum DataMode {
    PERSISTENT,
    MEMORY
}
