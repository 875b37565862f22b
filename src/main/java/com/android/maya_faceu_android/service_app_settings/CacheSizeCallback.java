package com.android.maya_faceu_android.service_app_settings;

/**
 * Told the size in bytes of a cache once it is known.
 */
public interface CacheSizeCallback {
    void onSizeResult(long fileSize);
}
