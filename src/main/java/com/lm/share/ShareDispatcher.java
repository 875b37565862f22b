/*
 * Turns a ShareContent into a share on its platform. Both dispatch methods drop content that has
 * no activity or platform, settle the platform's strategy, report the start to the app's callback
 * and then branch on the strategy. SDK shares go through a handler picked per platform with a
 * request built from the content; media TOKEN shares only open the platform's app; everything else
 * goes out as an ACTION_SEND intent routed by send. The QZone strategy lives on the enum constant,
 * so prepareStrategy runs before the strategy is read.
 */
package com.lm.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lm.components.share.base.ShareHandler;
import com.lm.components.share.newsarticle.NewsArticleShare;
import com.lm.components.share.pojo.ShareManager;
import com.lm.components.share.pojo.ShareRequest;
import com.lm.components.share.pojo.ShareStrategy;
import com.lm.components.share.qq.QQIntentShareHandler;
import com.lm.components.share.qq.QQShareTarget;
import com.lm.components.share.qq.QZoneShareTarget;
import com.lm.components.share.qq.QQZoneShareHandler;
import com.lm.components.utils.AppUtils;
import com.lm.share.pojo.ShareAppType;

import java.io.File;

/**
 * Sends a built share to its platform: an ACTION_SEND intent to the platform's app (the file
 * through the app's FileProvider, the title as text), the platform's SDK, or for token shares
 * the platform's app opened on its own.
 */
public class ShareDispatcher {
    /**
     * Holds no state; the dispatch methods use only their argument and ShareCenter.
     */
    private static final ShareDispatcher INSTANCE = new ShareDispatcher();

    public static ShareDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * QZone goes by intent to its own app when that is installed, else through the QQ SDK.
     */
    public static void prepareStrategy(ShareAppType appType) {
        // Every other platform keeps whatever strategy its enum constant already carries.
        if (appType == ShareAppType.QQ_ZONE) {
            Context context = ShareSdk.getInstance().getContext();
            // Without a context from the share core, QZone counts as not installed and falls back
            // to the SDK.
            boolean qzoneInstalled = context != null && AppUtils.isInstalled(context, "com.qzone");
            appType.setShareStrategy(qzoneInstalled ? ShareStrategy.SYSTEM : ShareStrategy.SDK);
        }
    }

    /**
     * Shares the content's video, or else its picture.
     */
    public void dispatch(ShareContent content) {
        Activity activity = content.getActivity();
        ShareAppType appType = content.getAppType();
        if (activity == null || appType == null) {
            return;
        }
        // Run again here so the QZone choice follows whether its app is installed at the moment of
        // sharing.
        prepareStrategy(appType);
        // Reported before any branch, so a start is recorded even when the share then opens
        // nothing, such as a TOKEN platform whose package has no launch intent.
        reportStart(appType);
        // A video is recognised only by a non-null video path, which takes priority over any image
        // path.
        boolean isVideo = content.getVideoPath() != null;
        String path = isVideo ? content.getVideoPath() : content.getImagePath();

        if (appType.getShareStrategy() == ShareStrategy.SDK) {
            ShareHandler handler = getSdkHandler(appType);
            ShareRequest request = buildRequest(content, path);
            if (isVideo) {
                handler.shareVideo(request);
            } else if (path != null && path.endsWith(".gif")) {
                handler.shareGif(request);
            } else {
                handler.shareImage(request);
            }
        } else if (appType.getShareStrategy() == ShareStrategy.TOKEN) {
            // The caller has saved the file to the gallery; the user posts it from the app.
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(appType.getPackageName());
            // When the package has no launch intent, nothing opens and the share ends without any
            // callback.
            if (launch != null) {
                activity.startActivity(launch);
            }
        } else {
            // The file is exposed through the FileProvider authority that ShareManager holds; the
            // read-grant flag added below lets the receiving app open that content URI.
            Uri uri = FileProvider.getUriForFile(activity,
                    ShareManager.getInstance().getFileProviderAuthority(), new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(isVideo ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, content.getTitle());
            intent.putExtra(Intent.EXTRA_TITLE, content.getTitle());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send(activity, appType, intent, content.getTitle());
        }
    }

    /**
     * Shares the content's page link with its title.
     */
    public void dispatchLink(ShareContent content) {
        Activity activity = content.getActivity();
        ShareAppType appType = content.getAppType();
        if (activity == null || appType == null) {
            return;
        }
        prepareStrategy(appType);
        reportStart(appType);
        if (appType.getShareStrategy() == ShareStrategy.SDK) {
            // A link share through the SDK passes the image path as the request's file, beside the
            // page URL taken from the content.
            getSdkHandler(appType).shareLink(buildRequest(content, content.getImagePath()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title and page URL are joined by one space: title "Look" and URL u give the text
        // "Look u".
        intent.putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getShareUrl());
        intent.putExtra(Intent.EXTRA_TITLE, content.getTitle());
        send(activity, appType, intent, content.getTitle());
    }

    private static void send(Activity activity, ShareAppType appType, Intent intent, String title) {
        // SYSTEM_DEFAULT opens a chooser titled with the share title, QQ and QZone hand the intent
        // to their share targets, and any other platform gets the intent pinned to its own
        // package.
        if (appType == ShareAppType.SYSTEM_DEFAULT) {
            activity.startActivity(Intent.createChooser(intent, title));
        } else if (appType == ShareAppType.QQ) {
            new QQShareTarget().share(activity, intent);
        } else if (appType == ShareAppType.QQ_ZONE) {
            new QZoneShareTarget().share(activity, intent);
        } else {
            intent.setPackage(appType.getPackageName());
            activity.startActivity(intent);
        }
    }

    /**
     * A fresh handler is made for each share; every platform other than QQ and QZone gets the
     * news-article handler.
     */
    private static ShareHandler getSdkHandler(ShareAppType appType) {
        switch (appType) {
            case QQ:
                return new QQIntentShareHandler();
            case QQ_ZONE:
                return new QQZoneShareHandler();
            default:
                return new NewsArticleShare();
        }
    }

    private static ShareRequest buildRequest(ShareContent content, String path) {
        // The page URL fills both the jump and target URL, and the request is always marked SDK
        // whatever the platform's current strategy.
        return new ShareManager.ShareRequestBuilder()
                .setActivity(content.getActivity())
                .setFilePath(path)
                .setTitle(content.getTitle())
                .setSubtitle(content.getDesc())
                .setCoverUrl(content.getImageUrl())
                .setJumpUrl(content.getShareUrl())
                .setTargetUrl(content.getShareUrl())
                .setThumbnail(content.getThumbnail())
                .setShareStrategy(ShareStrategy.SDK)
                .build();
    }

    /**
     * Tells the app's callback that a share of the screen's event started.
     */
    private static void reportStart(ShareAppType appType) {
        ShareCallback callback = ShareCenter.getInstance().getCallback();
        String event = ShareCenter.getInstance().getShareEvent();
        // Nothing is reported unless both a callback and a share event are set on ShareCenter; the
        // image count is fixed at 1.
        if (callback != null && event != null) {
            callback.onShareStart(event, 1, appType.getShareWhere());
        }
    }
}
