package com.lm.components.download;

/**
 * Follows a download started with {@link DownloadManager#download(android.content.Context, String,
 * String, DownloadListener)}; called on the main thread.
 */
public interface DownloadListener {

    /** progress is the percentage written so far, 0 to 100. */
    void onProgress(DownloadTask task, int progress);

    void onSuccess(DownloadTask task);

    void onFailed(DownloadTask task, Exception ex);
}
