/*
 * Routes image shares to the news repost helper and throws MethodNotSupportException for video,
 * link and GIF requests.
 */
package com.lm.components.share.newsarticle;

import com.lm.components.share.base.ShareHandler;
import com.lm.components.share.pojo.ShareManager;
import com.lm.components.share.pojo.ShareRequest;

public class NewsArticleShare implements ShareHandler {

    @Override
    public void shareImage(ShareRequest request) {
        // A new helper is built on each call from ShareManager's current id and secret, so it
        // picks up the latest configure call. The request title becomes the post text and the file
        // path becomes the image.
        NewsArticleRepostHelper helper = new NewsArticleRepostHelper(ShareManager.getInstance().getNewsAppId(), ShareManager.getInstance().getNewsAppSecret());
        helper.repostImage(request.getActivity(), request.getTitle(), request.getFilePath());
    }

    @Override
    public void shareVideo(ShareRequest request) {
        throw new MethodNotSupportException("shareVideo");
    }

    @Override
    public void shareLink(ShareRequest request) {
        throw new MethodNotSupportException("shareLink");
    }

    @Override
    public void shareGif(ShareRequest request) {
        throw new MethodNotSupportException("shareGif");
    }

    public static class MethodNotSupportException extends RuntimeException {
        public MethodNotSupportException(String message) {
            // The method name gets a fixed suffix, e.g. "shareGif" gives "shareGif is not
            // implements".
            super(message + " is not implements");
        }
    }
}
