/*
 * Public media share handler in which every share type, GIF included, returns early when the
 * request's activity has been released. Otherwise it flushes the ShareCache under ShareLock's
 * class monitor and, for image, video and GIF, builds a prefix-plus-milliseconds name. Image
 * naming goes through recordPicture, which checks the activity again.
 */
package com.lm.components.share.media;

import android.content.Context;

import com.lm.components.share.base.ShareHandler;
import com.lm.components.share.pojo.ShareRequest;

public class MediaShareHandler implements ShareHandler {
    private ShareCache shareCache;

    public MediaShareHandler() {
        shareCache = new ShareCache();
    }

    @Override
    public void shareImage(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        flushCache(request.getActivity());

        recordPicture(request);
    }

    /**
     * Repeats the null check because it reads the weak reference again, and that reference can be
     * cleared between the two reads.
     */
    private void recordPicture(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }
        String shareImageName = "pic" + System.currentTimeMillis();

    }

    @Override
    public void shareVideo(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        flushCache(request.getActivity());

        String shareVideoName = "video" + System.currentTimeMillis();
    }

    @Override
    public void shareLink(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        flushCache(request.getActivity());
    }

    @Override
    public void shareGif(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        flushCache(request.getActivity());

        // Same naming scheme as images with a "gif" prefix, e.g. 1234 gives "gif1234".
        String shareGifName = "gif" + System.currentTimeMillis();
    }

    private void flushCache(Context context) {
        shareCache.flush(context);
    }
}
