package com.lm.components.download;

/**
 * Receives the end of a download started with {@link DownloadManager#download(android.content.Context,
 * String, String, boolean, DownloadCallback)}; called on the download thread.
 */
public interface DownloadCallback {

    /** e is a {@link com.lm.components.downloader.DownloadException}. */
    void onFailure(DownloadTask task, Exception e);

    /** downloadTime is in milliseconds, fileSize in bytes. */
    void onSuccess(DownloadTask task, long downloadTime, long fileSize);
}
