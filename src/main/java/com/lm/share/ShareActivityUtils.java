package com.lm.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.maya_faceu_android.service_login.ILoginDependService;
import com.lm.components.utils.AppUtils;
import com.lm.share.pojo.ShareAppType;
import com.drarerix.maker.common.account.AccountHelper;

import my.maya.android.sdk.service_seek.ServiceLocator;

/**
 * The news-article (Toutiao) app: whether it can take a repost, and its store page when not; the
 * sign-in an article share needs.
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
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        ShareCallback callback = ShareCenter.getInstance().getCallback();
        if (callback != null) {
            callback.onOpenStore();
        }
    }

    /** Whether a user is signed in through the app's sign-in service. */
    public static boolean isLoggedIn(Context context) {
        return AccountHelper.INSTANCE.isLoggedIn();
    }

    /** Opens the app's sign-in for the article share. */
    public static void startLogin(Activity activity) {
        ServiceLocator.getService(ILoginDependService.class).startLogin(activity,
                ILoginDependService.LoginMode.TouristFunctionLogin.value, "article_share");
    }
}
