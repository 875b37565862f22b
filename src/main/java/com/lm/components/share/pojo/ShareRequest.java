/*
 * Data carried into a share handler: the calling activity plus text, URLs, a file path, a
 * thumbnail and a strategy. The fields are package-private and are set by
 * ShareManager.ShareRequestBuilder; other code reads them through the getters.
 */
package com.lm.components.share.pojo;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * 分享请求实体类
 */
public final class ShareRequest {
    WeakReference<Activity> activityRef;
    String targetUrl;
    String title;
    String subtitle;
    String mCoverUrl;
    String mFilePath;
    String mShareContent;
    String jumpUrl;
    Bitmap thumbnail;
    ShareStrategy mShareStrategy = ShareStrategy.SDK; // 默认的分享策略是sdk分享

    ShareRequest() {

    }

    public Activity getActivity() {
        // activityRef is null unless setActivity was called, and then this throws
        // NullPointerException; once the activity has been collected it returns null.
        return activityRef.get();
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public ShareStrategy getShareStrategy() {
        return mShareStrategy;
    }
}
