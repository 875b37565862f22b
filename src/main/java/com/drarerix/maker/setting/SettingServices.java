/*
 * Gives the settings screen a cache service over the app's cache directory: one call reports its
 * size, the other deletes its contents and then reports the size left, both through the caller's
 * callback.
 */
package com.drarerix.maker.setting;

import com.android.maya_faceu_android.service_app_settings.CacheSizeCallback;
import com.android.maya_faceu_android.service_app_settings.ISettingsService;
import com.lm.components.utils.ContextUtils;
import com.lm.components.utils.FileUtils;

import java.io.File;

/**
 * The services the settings screen uses.
 */
final class SettingServices {

    /** Sizes and clears the app's own cache directory (Context.getCacheDir). */
    static final ISettingsService appSettings = new ISettingsService() {
        @Override
        public void computeCacheSize(CacheSizeCallback callback) {
            callback.onSizeResult(FileUtils.getFolderSize(cacheDir()));
        }

        @Override
        public void clearCache(CacheSizeCallback callback) {
            // Only the entries inside are deleted, so the cache directory itself stays; listFiles
            // gives null when the directory is missing or unreadable, and then nothing is deleted.
            File[] files = cacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.safeDeleteFileOrDir(file.getAbsolutePath());
                }
            }
            callback.onSizeResult(FileUtils.getFolderSize(cacheDir()));
        }
    };

    private static File cacheDir() {
        return ContextUtils.getContext().getCacheDir();
    }

    private SettingServices() {
    }
}
