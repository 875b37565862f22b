/*
 * Posts one local image with text through the wttsharesdk repost API and logs the value the SDK's
 * share call returns. The app id and secret it uses are fixed when the helper is constructed.
 */
package com.lm.components.share.newsarticle;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.wttsharesdk.ToutiaoShareObject;
import com.bytedance.wttsharesdk.factory.ToutiaoShareHelperFactory;
import com.bytedance.wttsharesdk.factory.ToutiaoShareObjectFactory;

import java.io.File;
import java.util.ArrayList;

public class NewsArticleRepostHelper {
    private String appId;
    private String appSecret;

    public NewsArticleRepostHelper(@NonNull String appId, @NonNull String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * 发布头条文章
     */
    void repostImage(Activity activity, String content, String imagePath) {
        // The double-brace initializer is an anonymous ArrayList subclass that holds one file Uri
        // built from imagePath.
        ToutiaoShareObject shareObject = ToutiaoShareObjectFactory.newRepostObject(content, new ArrayList<Uri>() {
            {
                add(Uri.fromFile(new File(imagePath)));
            }
        });
        // The helper factory takes the secret before the id, and the share result is logged as a
        // code but not returned.
        Log.i("NewsArticleShareImpl",
                "code : " + ToutiaoShareHelperFactory.newToutiaoShareHelper(activity, appSecret, appId).share(shareObject));
    }
}
