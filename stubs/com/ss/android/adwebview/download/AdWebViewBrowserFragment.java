// Stand-in for the ad SDK's landing-page fragment (com.ss.android.adwebview): a web view that
// loads the ad's URL from the arguments.
package com.ss.android.adwebview.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.ss.android.adwebview.AdWebView;

/** Shows an ad's landing page; subclasses give the chrome client. */
public class AdWebViewBrowserFragment extends Fragment {
    /** The argument holding the landing page's URL. */
    public static final String BUNDLE_URL = "bundle_url";

    protected AdWebView mWebView;

    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new AdWebView(inflater.getContext());
        if (getWebChromeClient() != null) {
            mWebView.setWebChromeClient(getWebChromeClient());
        }
        if (getArguments() != null && getArguments().getString(BUNDLE_URL) != null) {
            mWebView.loadUrl(getArguments().getString(BUNDLE_URL));
        }
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
