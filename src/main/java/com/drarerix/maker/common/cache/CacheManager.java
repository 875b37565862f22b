package com.drarerix.maker.common.cache;

import com.lemon.faceu.contants.Constants;
import com.lm.components.utils.FileUtils;

import java.io.File;

/**
 * The app's file caches outside the cache directory: the thumbnails (primary) and the files
 * written for sharing (secondary).
 */
public final class CacheManager {

    private CacheManager() {
    }

    public static ClearableCache getPrimaryCache() {
        return new DirectoryCache(Constants.THUMB_DIR);
    }

    public static ClearableCache getSecondaryCache() {
        return new DirectoryCache(Constants.SHARE_DIR);
    }

    /** A cache that is a directory: its size is the files' size, clearing deletes its content. */
    private static final class DirectoryCache implements ClearableCache {
        private final File dir;

        DirectoryCache(String path) {
            dir = new File(path);
        }

        @Override
        public long getSize() {
            return FileUtils.getFolderSize(dir);
        }

        @Override
        public void tryClearCache() {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.safeDeleteFileOrDir(file.getAbsolutePath());
                }
            }
        }
    }
}
