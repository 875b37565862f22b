/*
 * Ad web fragment that takes its chrome client from the host activity. Once that activity exists,
 * it attaches a JsApi bridge to the inherited web view's jsbridge controller and appends a fixed
 * app token to the user agent. onDestroy detaches the bridge from the same controller.
 */
package com.drarerix.maker.business.web.webjs;

import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.ss.android.adwebview.download.AdWebViewBrowserFragment;

public class AdBrowserFragment extends AdWebViewBrowserFragment {

    private JsApi jsBridgeHandler;

    private WebChromeClient mWebChromeClient;

    protected WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setWebChromeClient(WebChromeClient adChromeClient) {
        this.mWebChromeClient = adChromeClient;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseWebActivity, or this cast throws.
        jsBridgeHandler = new JsApi((BaseWebActivity) getActivity());
        jsBridgeHandler.attach(mWebView.getJsbridgeController());
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " NorsaTo/5.1.4");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jsBridgeHandler.detach(mWebView.getJsbridgeController());
    }
}
