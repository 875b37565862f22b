package com.drarerix.maker.business.web.webjs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.DownloadListener;

class WebJSActivity$2 implements DownloadListener {
    final WebJSActivity activity;

    WebJSActivity$2(WebJSActivity webJSActivity) {
        this.activity = webJSActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this URL; ignore the download request.
            }
        }
    }
}
