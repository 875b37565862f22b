package com.lm.components.share.pojo;

final class ShareConfig {
    /**
     * Every field defaults to "", so getters return null only if a builder setter was given null.
     */
    String fileProviderAuthority = ""; // 用来配置用户提供的FileProvider
    String storageKey = ""; // 缓存key
    String qqAppId = ""; // 腾讯QQappId
    String weiboAppKey = "";
    String weiboAppSecret = "";
    String newsAppId = "";
    String newsAppSecret = "";
    String qzoneAppId = "";
}
