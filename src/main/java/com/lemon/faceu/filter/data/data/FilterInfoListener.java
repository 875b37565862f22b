package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.filter.data.FilterStruct;

/**
 * Told when filters were loaded from disk or the server, or when the catalogue request failed
 * (1001 network error, 1003 version error).
 */
public interface FilterInfoListener {
    void onFilterStructLoaded(FilterStruct filterStruct);

    void onRequestFailed(int state);
}
