package com.lm.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lm.components.utils.AppUtils;
import com.lm.share.pojo.ShareAppType;

/**
 * The news-article (Toutiao) app: whether it can take a repost, and its store page when not.
 */
public class ShareActivityUtils {

    public static boolean isToutiaoInstalled(Context context) {
        return AppUtils.isInstalled(context, ShareAppType.NEWS_ARTICLE.getPackageName());
    }

    /**
     * Opens the app store page of the news app and tells the app's callback.
     */
    public static void openDownloadPage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + ShareAppType.NEWS_ARTICLE.getPackageName()));
        activity.startActivity(intent);
        ShareCallback callback = ShareCenter.getInstance().getCallback();
        if (callback != null) {
            callback.onOpenStore();
        }
    }
}
