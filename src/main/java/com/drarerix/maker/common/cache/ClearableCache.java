package com.drarerix.maker.common.cache;

/**
 * A cache that can tell its size and be emptied.
 */
public interface ClearableCache {
    /** Size in bytes of what the cache holds. */
    long getSize();

    /** Empties the cache; what cannot be deleted stays. */
    void tryClearCache();
}
