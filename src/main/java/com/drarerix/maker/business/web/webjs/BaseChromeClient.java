/*
 * Hands the page's file input to a system chooser and returns the picked files. onShowFileChooser
 * keeps the page's callback and starts the chooser; the hosting activity must forward its
 * onActivityResult here, which parses the result and answers that callback.
 */
package com.drarerix.maker.business.web.webjs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the ad landing page: lets the page's file input pick a file and hands it back.
 */
public class BaseChromeClient extends WebChromeClient {
    private static final int REQUEST_CHOOSE_FILE = 13;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public BaseChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CHOOSE_FILE);
        // Returning true tells the web view that the callback will be answered.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_FILE && filePathCallback != null) {
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            // Dropped after answering, so each callback gets at most one answer.
            filePathCallback = null;
        }
    }
}
