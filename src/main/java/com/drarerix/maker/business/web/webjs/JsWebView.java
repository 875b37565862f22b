package com.drarerix.maker.business.web.webjs;

import android.content.Context;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the in-app page, with JavaScript and page storage on and the app named in the
 * user agent.
 */
public class JsWebView extends WebView {

    public JsWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " NorsaTo/5.1.4");
    }
}
