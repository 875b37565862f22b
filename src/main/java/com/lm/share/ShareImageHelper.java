/*
 * Produces a JPEG copy of a share image in the share image directory and hands its path to a
 * ShareFileCallback. loadShareImage first reuses a file named from the hash of isOnline. If there
 * is none, it either loads shareInfo.imageUrl through ImageCache and saves the bitmap, or
 * re-encodes shareInfo.fileName on an AsyncTask. The last started task is kept in a static field
 * so cancelImageTask can detach its callback.
 */
package com.lm.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lemon.faceu.contants.Constants;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.HashUtils;
import com.drarerix.maker.common.helper.BitmapFileSaver;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ShareImageHelper {

    /**
     * Holds only the most recent local copy task; each new local load replaces it.
     */
    private static ImageSaveTask imageTask;

    /**
     * 处理网络、本地图片逻辑
     */
    public static void loadShareImage(final Activity activity, final ShareInfo shareInfo, final String isOnline,
                                      final ShareFileCallback callback) {
        // Empty isOnline gives onFileReady(null). An existing cache file is returned without loading
        // again.
        if (TextUtils.isEmpty(isOnline)) {
            callback.onFileReady(null);
            return;
        }

        // Equal isOnline strings give the same file name, which is what lets the exists check
        // below skip loading.
        final String imageCacheFileName = HashUtils.md5(isOnline);
        final String imageCachePath = getImageCachePath(imageCacheFileName);
        File file = new File(imageCachePath);
        if (file.exists()) {
            callback.onFileReady(imageCachePath);
            return;
        }

        // 网络图片需要先加载再缓存
        if (shareInfo.imageUrl.startsWith("http")) {
            // Taken when imageUrl starts with "http", which also covers https addresses; any other
            // value is treated as a local file.
            ImageCache.instance.loadImage(activity.getApplication(), shareInfo.imageUrl, new ImageCache.ImageLoadCallback() {
                @Override
                public void onSuccess(@NotNull String url, @NotNull Bitmap bitmap) {
                    // When the activity is finishing, no callback runs at all, so the caller gets
                    // neither a path nor a failure.
                    if (activity == null || activity.isFinishing())
                        return;

                    // A failed write still reports onFileReady with null, while a failed load
                    // calls onFileFailed instead.
                    if (BitmapFileSaver.saveBitmap(bitmap, new File(imageCachePath), Bitmap.CompressFormat.JPEG)) {
                        callback.onFileReady(imageCachePath);
                    } else {
                        callback.onFileReady(null);
                    }
                }

                @Override
                public void onFailed() {
                    if (activity == null || activity.isFinishing())
                        return;
                    callback.onFileFailed();
                }
            });
        } else {
            // 将本地图片copy到该目录
            imageTask = new ImageSaveTask(callback);
            // Order matters: doInBackground reads the first argument as source and the second as
            // destination.
            imageTask.execute(shareInfo.fileName, imageCachePath);
        }
    }

    public static void cancelImageTask() {
        if (imageTask == null) return;
        // Only detaches the callback; the copy still runs and writes the file, but onPostExecute
        // then skips the report.
        imageTask.finish();
    }

    private static String getImageCachePath(String baseName) {
        final String baseDir = Constants.SHARE_IMAGE_DIR;
        ExifUtils.mkdirs(baseDir);
        // For base name h this yields SHARE_IMAGE_DIR + "/h.jpg"; the directory is created on
        // every call first.
        return baseDir + "/" + baseName + ".jpg";
    }

    private static class ImageSaveTask extends AsyncTask<String, Integer, String> {

        ShareFileCallback callback;

        ImageSaveTask(ShareFileCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onFileStart();
        }

        @Override
        protected String doInBackground(String... params) {
            String path1 = params[0];
            String path2 = params[1];
            Bitmap bitmap = BitmapFileSaver.readBitmap(path1);
            // The source is decoded and re-encoded as JPEG rather than copied byte for byte; null
            // means the save failed.
            if (BitmapFileSaver.saveBitmap(bitmap, new File(path2), Bitmap.CompressFormat.JPEG))
                return path2;
            else
                return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // callback is null here if cancelImageTask ran before the task finished.
            if (callback != null)
                callback.onFileReady(result);
            finish();
        }

        public void finish() {
            this.callback = null;
        }
    }

}
