package com.lm.share;

/**
 * Told when the local file for a share is being prepared, ready (null path if it could not be
 * written) or failed to load.
 */
public interface ShareFileCallback {
    void onFileStart();

    void onFileReady(String path);

    void onFileFailed();
}
