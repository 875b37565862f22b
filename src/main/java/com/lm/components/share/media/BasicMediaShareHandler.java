/*
 * Media share handler for images, videos and links. Each of these returns early when the request's
 * weakly held activity is gone, and otherwise flushes its ShareCache under ShareLock's monitor.
 * Image and video calls then build a name from a prefix and the time.
 */
package com.lm.components.share.media;

import android.app.Activity;
import android.content.Context;

import com.lm.components.share.base.ShareHandler;
import com.lm.components.share.pojo.ShareRequest;

class BasicMediaShareHandler implements ShareHandler {
    private ShareCache shareCache;

    public BasicMediaShareHandler() {
        shareCache = new ShareCache();
    }

    @Override
    public void shareImage(ShareRequest request) {
        Activity activity = request.getActivity();
        if (activity == null) {
            return;
        }

        // Runs only after the activity check, so a request whose activity was collected never
        // touches the cache.
        flushCache(activity);

        // The name is the prefix plus the current time in milliseconds, e.g. 1234 gives "pic1234",
        // so two calls in the same millisecond get the same name.
        String shareImageName = "pic" + System.currentTimeMillis();
    }

    @Override
    public void shareVideo(ShareRequest request) {
        Activity activity = request.getActivity();
        if (activity == null) {
            return;
        }

        flushCache(activity);

        String shareVideoName = "video" + System.currentTimeMillis();
    }

    @Override
    public void shareLink(ShareRequest request) {
        Activity activity = request.getActivity();
        if (activity == null) {
            return;
        }

        flushCache(activity);
    }

    private void flushCache(Context context) {
        shareCache.flush(context);
    }

    /**
     * GIF requests are accepted and ignored: there is no activity check and no cache flush.
     */
    @Override
    public void shareGif(ShareRequest request) {

    }
}
