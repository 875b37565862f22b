/*
 * Process-wide holder of the share configuration and the result listener. Callers configure it
 * with a ShareConfigBuilder, and handlers and activities read keys through its getters. Share
 * screens report outcomes through notifyResult to the one registered ShareCallback. Its nested
 * ShareRequestBuilder fills ShareRequest's package-private fields from outside that class.
 */
package com.lm.components.share.pojo;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * 分享模块依赖管理类
 */
public class ShareManager {

    /**
     * Starts as a default config, so the getters return empty strings rather than null before
     * configure is called.
     */
    ShareConfig shareConfig = new ShareConfig();
    /**
     * Only one listener is kept, and a later setResultCallback replaces it.
     */
    ShareCallback resultCallback;

    /**
     * 配置分享依赖信息
     *
     * @param configBuilder 依赖配置
     */
    public void configure(ShareConfig.ShareConfigBuilder configBuilder) {
        // A null builder leaves the current config in place.
        if (configBuilder == null) {
            return;
        }

        // Keeps the builder's object itself. Values other classes copied at class load, namely
        // ShareCache's storage key and QQShareActivity's APP_ID, are not updated by a later
        // configure.
        shareConfig = configBuilder.getConfig();
    }

    /**
     * Holder idiom: the instance is created the first time SingletonHolder is touched, and JVM
     * class initialization makes that creation thread-safe.
     */
    public static ShareManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getFileProviderAuthority() {
        return shareConfig.fileProviderAuthority;
    }

    public String getStorageKey() {
        return shareConfig.storageKey;
    }

    public String getQqAppId() {
        return shareConfig.qqAppId;
    }

    public String getWeiboAppSecret() {
        return shareConfig.weiboAppSecret;
    }

    public String getWeiboAppKey() {
        return shareConfig.weiboAppKey;
    }

    public String getNewsAppId() {
        return shareConfig.newsAppId;
    }

    public String getNewsAppSecret() {
        return shareConfig.newsAppSecret;
    }

    public String getQzoneAppId() {
        return shareConfig.qzoneAppId;
    }

    public void setResultCallback(ShareCallback callback) {
        resultCallback = callback;
    }

    public void notifyResult(int resultCode, String channel) {
        // With no listener set, the result is dropped.
        if (resultCallback != null) {
            resultCallback.onResult(resultCode, channel);
        }
    }

    private static class SingletonHolder {
        private static final ShareManager instance = new ShareManager();
    }

    public static class ShareRequestBuilder {
        ShareRequest request;

        public ShareRequestBuilder() {
            this.request = new ShareRequest();
        }

        public ShareRequestBuilder setActivity(Activity activity) {
            // The activity is held weakly, so the request does not keep it alive and handlers must
            // null-check getActivity.
            request.activityRef = new WeakReference<>(activity);
            return this;
        }

        public ShareRequestBuilder setFilePath(String shareFilePath) {
            request.mFilePath = shareFilePath;
            return this;
        }

        public ShareRequestBuilder setJumpUrl(String url) {
            request.jumpUrl = url;
            return this;
        }

        public ShareRequestBuilder setTitle(String title) {
            request.title = title;
            return this;
        }

        public ShareRequestBuilder setSubtitle(String subtitle) {
            request.subtitle = subtitle;
            return this;
        }

        public ShareRequestBuilder setCoverUrl(String coverUrl) {
            request.mCoverUrl = coverUrl;
            return this;
        }

        public ShareRequestBuilder setTargetUrl(String targetUrl) {
            request.targetUrl = targetUrl;
            return this;
        }

        public ShareRequestBuilder setThumbnail(Bitmap thumbnail) {
            request.thumbnail = thumbnail;
            return this;
        }

        public ShareRequestBuilder setShareStrategy(ShareStrategy strategy) {
            request.mShareStrategy = strategy;
            return this;
        }

        public ShareRequestBuilder setShareContent(String shareContent) {
            request.mShareContent = shareContent;
            return this;
        }

        /**
         * Returns the builder's own object, so further setter calls on this builder change the
         * request already built.
         */
        public ShareRequest build() {
            return request;
        }
    }

}
