package com.lemon.faceu.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.LocalFilterLoader;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.download.DownloadCallback;
import com.lm.components.download.DownloadManager;
import com.lm.components.download.DownloadTask;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads one filter's zip (its zip url, on the catalogue's url prefix when relative), unzips
 * it, stores it as downloaded (status 3) and tells the callback on the main thread.
 */
public class FilterDownloader {

    /** Told how the download ended, on the main thread. */
    public interface Callback {
        void onSuccess(FilterInfo info);

        void onFailed(long filterId);
    }

    /** The filters whose download is under way; another request for one of them is dropped. */
    private static final Set<Long> RUNNING = ConcurrentHashMap.newKeySet();

    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FilterDownloader(Callback callback) {
        this.callback = callback;
    }

    /** Hands a downloaded filter (status 3) to the callback at once; downloads any other first. */
    public void fetch(String urlPrefix, FilterInfo info, int scene) {
        if (info.getDownloadStatus() == 3) {
            callback.onSuccess(info);
        } else {
            download(urlPrefix, info, scene);
        }
    }

    /** scene says where the download was asked for (reported with its result, e.g. 6 a deep link). */
    public void download(String urlPrefix, final FilterInfo info, final int scene) {
        if (!RUNNING.add(info.getResourceId())) {
            return;
        }
        String zipUrl = info.getZipUrl();
        String url = zipUrl.startsWith("http") || urlPrefix == null ? zipUrl : urlPrefix + zipUrl;
        Context context = AppConfig.getInstance().getContext();
        final File zipFile = new File(context.getCacheDir(), "filter_download/" + info.getResourceId() + ".zip");
        final File dir = new File(context.getFilesDir(), "filter/" + info.getResourceId());
        DownloadManager.getInstance().download(context, url, zipFile.getAbsolutePath(), true, new DownloadCallback() {
            @Override
            public void onSuccess(DownloadTask task, long downloadTime, long fileSize) {
                try (InputStream in = new FileInputStream(zipFile)) {
                    LocalFilterLoader.unzip(in, dir);
                } catch (IOException e) {
                    onFailure(task, e);
                    return;
                }
                zipFile.delete();
                info.setUnzipUrl(dir.getAbsolutePath());
                info.setDownloadStatus(3);
                FilterDatabase.getInstance().updateFilter(info);
                // The panels' copy of the filter is downloaded now too.
                FilterInfo listed = FilterDataManager.getInstance().getFilterInfoArray().get(info.getResourceId());
                if (listed != null) {
                    listed.setUnzipUrl(info.getUnzipPath());
                    listed.setDownloadStatus(3);
                }
                RUNNING.remove(info.getResourceId());
                report(info, scene, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info);
                    }
                });
            }

            @Override
            public void onFailure(DownloadTask task, Exception e) {
                Logger.e("FilterDownloader", "download of " + task.url + " failed", e);
                RUNNING.remove(info.getResourceId());
                report(info, scene, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(info.getResourceId());
                    }
                });
            }
        });
    }

    private static void report(FilterInfo info, int scene, boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("filter_id", String.valueOf(info.getResourceId()));
        params.put("scene", String.valueOf(scene));
        params.put("result", success ? "success" : "fail");
        DataReportManager.getInstance().report("filter_download_result", params, StatsPltf.TOUTIAO);
    }
}
