// Stand-in for the ad SDK's web view (com.ss.android.adwebview): the system web view with a bridge.
package com.ss.android.adwebview;

import android.content.Context;
import android.webkit.WebView;

/** The web view of an ad landing page. */
public class AdWebView extends WebView {
    private final JsbridgeController jsbridgeController = new JsbridgeController();

    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public JsbridgeController getJsbridgeController() {
        return jsbridgeController;
    }
}
