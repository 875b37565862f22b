/*
 * Defines the contract for the per-host parsers inside DeeplinkHelper. resolvePage names the
 * destination, and handle carries it out and returns whether the link was handled. DeepLinkPage
 * pairs each destination with the string that DeeplinkHelper.getTargetPage returns.
 */
package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.net.Uri;

public abstract class DeeplinkParser {


    protected abstract DeepLinkPage resolvePage(Uri uri);

    /**
     * 处理 deeplink，返回是否已处理
     */
    protected abstract boolean handle(Activity activity, Uri uri);

    /**
     * Callers compare these page strings directly; for example, DeeplinkRouter checks a link's
     * target against H5's "H5".
     */
    public enum DeepLinkPage {
        H5("H5"),
        SESSION("sessions"),
        MEETFRIEND("meet-friend"),
        EFFECT("effect"),
        SHARE("share"),
        UNKNOWN("unknown"),

        CHATPAGE("chat_page"),
        USERINFO("user_info"),
        LIVEFEED("live_feed"),
        FILTER("filter"),
        CAMERA("camera"),
        OTHER_APP("otherapp"), // 跳转到其他app
        TO_BROWSER("jumptobrowser"),//跳转到第三方浏览器
        ;

        private String mPage;

        DeepLinkPage(String page) {
            this.mPage = page;
        }

        public String getPage() {
            return mPage;
        }

    }
}
