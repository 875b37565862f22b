package com.lemon.faceu.filter.view;

/**
 * The filter panel's loading overlay and who reloads the data on retry.
 */
public interface FilterLoadContract {

    /** Reloads the filter data when the user taps retry. */
    interface ReloadListener {
        void resetBeautyData();
    }
}
