package com.drarerix.maker.business.web.webjs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.lemon.faceu.sdk.utils.Logger;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class WebJSActivity$3 extends WebViewClient {
    final WebJSActivity activity;

    WebJSActivity$3(WebJSActivity webJSActivity) {
        this.activity = webJSActivity;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.d("WebJSActivity", "onPageStarted");
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Reject pages with an invalid certificate instead of trusting them
        sslErrorHandler.cancel();
        Logger.d("WebJSActivity", "onReceivedSslError");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Logger.d("WebJSActivity", "onPageFinished url = %s", url);
        if (this.activity.pageLoadFailed) {
            this.activity.showLoadError(true);
        } else {
            this.activity.showLoadError(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().equals(this.activity.mTargetUrl)) {
            this.activity.pageLoadFailed = true;
            this.activity.showLoadError(true);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().equals(this.activity.mTargetUrl)) {
            this.activity.pageLoadFailed = true;
            this.activity.showLoadError(true);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("wss://")) {
            view.loadUrl(url);
        } else if (url.startsWith("bytedance://")) {
            WebJSActivity.handleBridgeUrl(this.activity, view, url);
        } else {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(805306368);
                this.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
