/*
 * Gets one download's progress, then either success with the saved path or failure.
 */
package com.drarerix.maker.upgrade;

public interface DownloadCallback {
    void onProgress(float percentage);
    void onSuccess(String url, String savePath);
    void onFailure(String url);
}
