package com.lm.components.share.base;

import com.lm.components.share.pojo.ShareRequest;

/**
 * Shares one request to one platform, by the kind of media it carries.
 */
public interface ShareHandler {
    void shareImage(ShareRequest request);

    void shareVideo(ShareRequest request);

    void shareLink(ShareRequest request);

    void shareGif(ShareRequest request);
}
