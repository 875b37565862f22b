package com.drarerix.maker.business.web.webjs;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class WebJSActivity$2 {
    final WebJSActivity activity;

    WebJSActivity$2(WebJSActivity webJSActivity) {
        this.activity = webJSActivity;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            this.activity.startActivity(intent);
        }
    }
}
