// Stand-in for the Tencent X5 web view SDK: the download listener (android.webkit.DownloadListener).
package com.tencent.smtt.sdk;

/** Told when the page starts a download the web view cannot show. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
