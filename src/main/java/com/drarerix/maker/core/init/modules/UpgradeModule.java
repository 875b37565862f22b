/*
 * Lets the upgrade code download an APK through DownloadManager by adapting its listener events to
 * the upgrade DownloadCallback.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lm.components.download.DownloadListener;
import com.lm.components.download.DownloadManager;
import com.lm.components.download.DownloadTask;
import com.drarerix.maker.upgrade.AppUpgradeUtils;
import com.drarerix.maker.upgrade.ApkDownloader;
import com.drarerix.maker.upgrade.DownloadCallback;

public class UpgradeModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        AppUpgradeUtils.setDownloader(new ApkDownloader() {

            @Override
            public void download(@NonNull String url, @NonNull String savePath, @NonNull final DownloadCallback callback) {
                DownloadManager.getInstance().download(context, url, savePath, new DownloadListener() {
                    @Override
                    public void onFailed(DownloadTask task, Exception exception) {
                        // Only the task URL is passed on failure; the exception is dropped.
                        callback.onFailure(task.url);
                    }

                    @Override
                    public void onSuccess(DownloadTask task) {
                        // Success passes the URL and the absolute path of the downloaded file.
                        callback.onSuccess(task.url, task.file.getAbsolutePath());
                    }

                    @Override
                    public void onProgress(DownloadTask task, int progress) {
                        // Progress arrives as an integer percent and is sent as a fraction, so 50
                        // becomes 0.5f; dividing by 100d avoids integer division, which would give
                        // 0.
                        callback.onProgress((float) (progress / 100d));
                    }
                });
            }
        });
    }
}
