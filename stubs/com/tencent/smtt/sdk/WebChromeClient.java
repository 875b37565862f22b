// Stand-in for the Tencent X5 web view SDK: the browser-chrome client (android.webkit.WebChromeClient).
package com.tencent.smtt.sdk;

import android.net.Uri;

/** Told of load progress, the page title and file choosers; the defaults do nothing. */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    /** What the page's file input asks for. */
    public abstract static class FileChooserParams {
    }
}
