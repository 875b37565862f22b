/*
 * Runs cache flushes on ShareLock's class monitor, so they are serialized with
 * ShareLock.synchronizeContext.
 */
package com.lm.components.share.media;

import android.content.Context;

import com.lm.components.share.pojo.ShareManager;

public class ShareCache {
    /**
     * Read once, when this class is first initialized, so a later ShareManager.configure call does
     * not change it.
     */
    private static final String sharePath = ShareManager.getInstance().getStorageKey();

    public ShareCache() {

    }

    public void flush(Context context) {
        synchronized (ShareLock.class) {
            String storageKey = sharePath;
        }
    }
}
