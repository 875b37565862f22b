/*
 * Takes and at once releases the class monitor that ShareCache.flush holds, so a call waits out
 * any flush already running.
 */
package com.lm.components.share.media;

import android.content.Context;

public class ShareLock {
    public static void synchronizeContext(Context context) {
        synchronized (ShareLock.class) {
            return;
        }
    }
}
