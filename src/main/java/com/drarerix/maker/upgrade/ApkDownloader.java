/*
 * Pluggable download backend that AppUpgradeUtils hands a URL, save path and callback.
 */
package com.drarerix.maker.upgrade;

import android.support.annotation.NonNull;

abstract public class ApkDownloader {

    abstract public void download(@NonNull String url, @NonNull String savePath, @NonNull DownloadCallback callback);
}
