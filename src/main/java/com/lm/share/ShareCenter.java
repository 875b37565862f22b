package com.lm.share;

import android.app.Activity;

import com.lm.share.registry.ShareRegistry;

import java.util.Map;

/**
 * The current share session: the content being shared, the report event of the screen that
 * shares, and the app's share callback and reporter.
 */
public class ShareCenter {
    private static final ShareCenter INSTANCE = new ShareCenter();

    private ShareContent shareContent;
    private String shareEvent;
    private ShareCallback callback;
    private final Reporter reporter = new Reporter();
    private final Channel channel = new Channel();

    public static ShareCenter getInstance() {
        return INSTANCE;
    }

    public void setShareContent(ShareContent content) {
        shareContent = content;
    }

    public ShareContent getShareContent() {
        return shareContent;
    }

    /** The event reported when the next share starts. */
    public void setShareEvent(String event) {
        shareEvent = event;
    }

    public String getShareEvent() {
        return shareEvent;
    }

    /**
     * The app's callback from its share provider, made once; null before the provider is set.
     */
    public ShareCallback getCallback() {
        if (callback == null && ShareRegistry.getProvider() != null) {
            callback = ShareRegistry.getProvider().createShareCallback();
        }
        return callback;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Hotsoon is not installed: the provider's download page is opened.
     */
    public void showHotsoonTip(Activity activity) {
        if (ShareRegistry.getProvider() != null) {
            ShareRegistry.getProvider().openDownloadPage(activity);
        }
    }

    /**
     * The share under way: its content and report event.
     */
    public class Channel {

        /** Drops the content and event of the last share, so a new share starts clean. */
        public void clear() {
            shareContent = null;
            shareEvent = null;
        }
    }

    /**
     * Sends share reports through the app's callback.
     */
    public class Reporter {

        public void reportEvent(String event, Map<String, String> data) {
            ShareCallback shareCallback = getCallback();
            if (shareCallback != null) {
                shareCallback.onReportEvent(event, data);
            }
        }

        /**
         * Reports a click on the news-article platform (with the topic the caller set).
         */
        public void report() {
            ShareCallback shareCallback = getCallback();
            if (shareCallback != null) {
                shareCallback.onShareClick();
            }
        }
    }
}
