/*
 * Each constant pairs a stored type code with an app package, a report name, a display string and
 * a delivery strategy. ShareTypeMapper scans values() for the code, ShareOptionChecker singles out
 * WE_CHAT and FRIEND_CIRCLE, and the share panel labels its buttons with the display string. The
 * strategy and the selected flag can change at run time.
 */
package com.lm.share.pojo;

import com.lm.components.share.pojo.ShareStrategy;
import com.lm.share.R;

/**
 * The platforms a picture, video or link can be shared to: type code (stored as the last used
 * icon), app package, report name, display name and how the share reaches the app.
 */
public enum ShareAppType {
    /**
     * Codes run from 0 to 12 with no gaps or repeats. fromType returns the first constant whose
     * code matches, so a repeated code would hide the later constant, and renumbering would send
     * stored codes to other platforms. Two pairs of constants share one package, so only the code
     * tells them apart.
     */
    WE_CHAT(0, "com.tencent.mm", "weixin", R.string.share_name_wechat, ShareStrategy.SYSTEM),
    FRIEND_CIRCLE(1, "com.tencent.mm", "pengyouquan", R.string.share_name_moments, ShareStrategy.TOKEN),
    DOUYIN(2, "com.ss.android.ugc.aweme", "douyin", R.string.share_name_douyin, ShareStrategy.SYSTEM),
    QQ(3, "com.tencent.mobileqq", "qq", R.string.share_name_qq, ShareStrategy.SDK),
    QQ_ZONE(4, "com.tencent.mobileqq", "qzone", R.string.share_name_qzone, ShareStrategy.SDK),
    SINA_WEIBO(5, "com.sina.weibo", "weibo", R.string.share_name_weibo, ShareStrategy.SYSTEM),
    HOTSOON(6, "com.ss.android.ugc.live", "huoshan", R.string.share_name_hotsoon, ShareStrategy.SYSTEM),
    NEWS_ARTICLE(7, "com.ss.android.article.news", "toutiao", R.string.share_name_news_article, ShareStrategy.SDK),
    FACEBOOK(8, "com.facebook.katana", "facebook", R.string.share_name_facebook, ShareStrategy.SYSTEM),
    TWITTER(9, "com.twitter.android", "twitter", R.string.share_name_twitter, ShareStrategy.SYSTEM),
    LINE(10, "jp.naver.line.android", "line", R.string.share_name_line, ShareStrategy.SYSTEM),
    WHATS_APP(11, "com.whatsapp", "whatsapp", R.string.share_name_whatsapp, ShareStrategy.SYSTEM),
    SYSTEM_DEFAULT(12, "", "more", R.string.share_name_more, ShareStrategy.SYSTEM);

    private final int type;
    private final String packageName;
    private final String shareWhere;
    private final int nameRes;
    /**
     * Not final: setShareStrategy changes it on the one process-wide constant, so the new strategy
     * holds for every user of that platform until it is set again.
     */
    private ShareStrategy shareStrategy;
    private boolean selected;

    ShareAppType(int type, String packageName, String shareWhere, int nameRes, ShareStrategy shareStrategy) {
        this.type = type;
        this.packageName = packageName;
        this.shareWhere = shareWhere;
        this.nameRes = nameRes;
        this.shareStrategy = shareStrategy;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShareWhere() {
        return shareWhere;
    }

    public int getNameRes() {
        return nameRes;
    }

    public ShareStrategy getShareStrategy() {
        return shareStrategy;
    }

    public void setShareStrategy(ShareStrategy shareStrategy) {
        this.shareStrategy = shareStrategy;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks the platform the user picked in the share panel.
     */
    public void setSelected(boolean selected) {
        // Setting one constant leaves the others as they were, so unless the caller clears the
        // previous pick, two platforms can read as selected.
        this.selected = selected;
    }
}
