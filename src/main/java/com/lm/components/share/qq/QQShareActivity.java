/*
 * Activity with an empty layout that performs one QQ or QZone share per launch. onCreate reads the
 * "type" extra and the text and path extras written by QQIntentShareHandler or QQZoneShareHandler,
 * calls one share method and records the channel. Each share method builds a parameter Bundle for
 * the Tencent SDK and passes a QQShareCallback. That callback reports 1 or 0 with the channel to
 * ShareManager and finishes the activity. onActivityResult hands results returning to this
 * activity over to the SDK, so the callback can fire.
 */
package com.lm.components.share.qq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lm.components.share.R;
import com.lm.components.share.base.ShareActivityBase;
import com.lm.components.share.pojo.ShareManager;
import com.lm.components.share.utils.AppInfoUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lm.components.share.log.ShareLogger;

import java.util.ArrayList;

public class QQShareActivity
        extends ShareActivityBase {
    /**
     * Read from ShareManager when this class is first initialized, so configure must run before
     * then or the SDK is created with the config's default id.
     */
    public static final String APP_ID = ShareManager.getInstance().getQqAppId();

    /**
     * Set in onCreate after the share call and read by QQShareCallback when the result arrives; it
     * stays null for unknown types.
     */
    private String shareChannel;

    @Override
    protected void initView(Bundle bundle) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_empty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, because getExtras returns null otherwise and
        // getInt would then throw.
        Bundle extras = getIntent().getExtras();
        int shareType = extras.getInt("type", -1);
        // With no type the activity starts no share, stays open and reports no result.
        if (shareType == -1) {
            return;
        }

        String mFilePath = extras.getString("filepath");
        String mjumpurl = extras.getString("jumpurl");
        String mtitle = extras.getString("title");
        String mSubtitle = extras.getString("subtitle");
        String mTargetUrl = extras.getString("targeturl");

        // Types 1, 2 and 4 come from QQIntentShareHandler and report as share_qq; types 3, 5 and 9
        // come from QQZoneShareHandler and report as share_qzone. Any other value shares nothing.
        switch (shareType) {
            case 1:
                shareQQArticle(mjumpurl, mtitle, mSubtitle, mFilePath);
                shareChannel = "share_qq";
                break;

            case 2:
                shareQQLocalImage(mFilePath);
                shareChannel = "share_qq";
                break;

            case 3:
                shareQZoneImage(mFilePath, mtitle);
                shareChannel = "share_qzone";
                break;

            case 4:
                shareQQLink(mFilePath, mTargetUrl, mtitle, mSubtitle);
                shareChannel = "share_qq";
                break;

            case 5:
                shareQZoneVideo(mFilePath);
                shareChannel = "share_qzone";
                break;

            case 9:
                shareQZoneArticle(mjumpurl, mtitle, mSubtitle, mFilePath);
                shareChannel = "share_qzone";
                break;
        }
    }

    void shareQQArticle(String jumpUrl, String title, String summary, String imageUrl) {
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 1);
        shareParams.putString("title", title);
        shareParams.putString("targetUrl", jumpUrl);
        shareParams.putString("summary", summary);

        // The image URL is optional, and an empty or null one is left out of the bundle.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareParams.putString("imageUrl", imageUrl);
        }
        shareParams.putString("appName", AppInfoUtils.getAppName(this));
        shareParams.putInt("cflag", 2);
        tencent.shareToQQ(this, shareParams, new QQShareCallback());
    }

    void shareQZoneArticle(String jumpUrl, String title, String summary, String imageUrl) {
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 1);
        shareParams.putString("title", title);
        shareParams.putString("summary", summary);
        shareParams.putString("targetUrl", jumpUrl);
        ArrayList<String> imageUrls = new ArrayList<>();

        // QZone takes a list of image URLs; with no cover the list is sent empty rather than left
        // out.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        }
        shareParams.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(this, shareParams, new QQShareCallback());
    }

    void shareQQLocalImage(String imagePath) {
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 5);
        shareParams.putString("imageLocalUrl", imagePath);
        shareParams.putString("appName", AppInfoUtils.getAppName(this));
        shareParams.putInt("cflag", 2);
        tencent.shareToQQ(this, shareParams, new QQShareCallback());
    }

    void shareQZoneImage(String imagePath, String summary) {
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 3);

        // An empty or null summary is replaced by a fixed default text.
        if (TextUtils.isEmpty(summary)) {
            shareParams.putString("summary", "Faceu");
        } else {
            shareParams.putString("summary", summary);
        }

        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imagePath);
        shareParams.putStringArrayList("imageUrl", imageUrls);

        // Images go through publishToQzone, while articles use shareToQzone.
        tencent.publishToQzone(this, shareParams, new QQShareCallback());
    }

    void shareQQLink(String filePath, String targetUrl, String title, String summary) {
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 1);
        shareParams.putString("title", title);
        shareParams.putString("summary", summary);
        shareParams.putString("targetUrl", targetUrl);
        shareParams.putInt("cflag", 2);
        tencent.shareToQQ(this, shareParams, new QQShareCallback());
    }

    void shareQZoneVideo(String videoPath) {
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 4);
        shareParams.putString("summary", "");
        shareParams.putString("videoPath", videoPath);
        tencent.publishToQzone(this, shareParams, new QQShareCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareLogger.i("QQShareActivity", "onActivityResult, reqCode:%d", requestCode);
        // Only these two request codes are forwarded to the SDK, each with a fresh callback; super
        // still runs for every code.
        if ((requestCode == 10103) || (requestCode == 10104)) {
            ShareLogger.i("QQShareActivity", "onActivityResultData");
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareCallback());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each share call gets its own instance. Every instance reports through ShareManager using the
     * activity's current shareChannel and then finishes the activity.
     */
    class QQShareCallback implements IUiListener {
        QQShareCallback() {
        }

        /**
         * A failed share is reported like a cancelled one.
         */
        @Override
        public void onError(UiError error) {
            onCancel();
        }

        @Override
        public void onCancel() {
            // 0 marks a share that did not complete, whether it was cancelled or failed.
            ShareManager.getInstance().notifyResult(0, shareChannel);
            QQShareActivity.this.finish();
        }

        @Override
        public void onComplete(Object response) {
            // Turns off the transition animation before finishing.
            QQShareActivity.this.overridePendingTransition(0, 0);
            // 1 marks a completed share.
            ShareManager.getInstance().notifyResult(1, shareChannel);
            QQShareActivity.this.finish();
        }
    }
}
