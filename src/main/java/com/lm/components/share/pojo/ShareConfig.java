/*
 * Mutable holder for the share component's keys. It is filled only through ShareConfigBuilder and
 * handed to ShareManager.configure. Every field defaults to an empty string rather than null.
 */
package com.lm.components.share.pojo;

/**
 * The share component's settings: FileProvider authority, storage key and platform app keys.
 */
public final class ShareConfig {
    String fileProviderAuthority = ""; // 用来配置用户提供的FileProvider
    String storageKey = ""; // 缓存key
    String qqAppId = ""; // 腾讯QQappId
    String weiboAppKey = "";
    String weiboAppSecret = "";
    String newsAppId = "";
    String newsAppSecret = "";
    String qzoneAppId = "";

    /**
     * The share manager that holds the live config.
     */
    public static ShareManager getInstance() {
        return ShareManager.getInstance();
    }

    /**
     * Each setter writes into the one ShareConfig created in the constructor and returns the
     * builder for chaining; passing null stores null in place of the default.
     */
    public static class ShareConfigBuilder {
        ShareConfig config;

        public ShareConfigBuilder() {
            this.config = new ShareConfig();
        }

        public ShareConfigBuilder setFileProviderAuthority(String authority) {
            config.fileProviderAuthority = authority;
            return this;
        }

        public ShareConfigBuilder setStorageKey(String key) {
            config.storageKey = key;
            return this;
        }

        public ShareConfigBuilder setQqAppId(String qqAppId) {
            config.qqAppId = qqAppId;
            return this;
        }

        public ShareConfigBuilder setWeiboAppSecret(String weiboAppSecret) {
            config.weiboAppSecret = weiboAppSecret;
            return this;
        }

        public ShareConfigBuilder setWeiboAppKey(String weiboAppKey) {
            config.weiboAppKey = weiboAppKey;
            return this;
        }

        public ShareConfigBuilder setNewsAppId(String newsAppId) {
            config.newsAppId = newsAppId;
            return this;
        }

        public ShareConfigBuilder setNewsAppSecret(String newsAppSecret) {
            config.newsAppSecret = newsAppSecret;
            return this;
        }

        public ShareConfigBuilder setQzoneAppId(String qzoneAppId) {
            config.qzoneAppId = qzoneAppId;
            return this;
        }

        /**
         * Package-private, so only pojo classes such as ShareManager read it. It returns the live
         * object, not a copy, so setter calls made after configure still change what ShareManager
         * reads.
         */
        ShareConfig getConfig() {
            return config;
        }
    }
}
