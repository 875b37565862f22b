package com.lemon.faceu.music;

/**
 * Progress and result of one music download.
 */
public interface MusicDownloadCallback {
    /** progress from 0 to 1 */
    void onProgress(float progress);

    void onSuccess(String url, String path);

    void onFailed(String url);
}
