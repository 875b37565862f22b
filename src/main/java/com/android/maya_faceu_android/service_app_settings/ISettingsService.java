package com.android.maya_faceu_android.service_app_settings;

/**
 * The settings service: sizes and clears the caches it keeps, and names the screen the settings
 * were opened from.
 */
public interface ISettingsService {

    /** Where the settings screen was opened from, passed as the "enter_source" extra. */
    enum EnterSource {
        Recorder
    }

    /** Tells the callback the size in bytes of the caches this service keeps. */
    void computeCacheSize(CacheSizeCallback callback);

    /** Clears the caches this service keeps, then tells the callback the size left. */
    void clearCache(CacheSizeCallback callback);
}
