/*
 * Builds and starts the composer that turns a recorded source video into the output file, or
 * copies the source instead. When the device record config selects FFmpeg, an
 * FFmpegVideoEffectComposer is used. Otherwise a GlVideoComposer is used, unless effects are
 * disabled and there is nothing to render, in which case autoSave copies or rotates the file on
 * the thread pool. The started composer stays in recorder so that stop() can reach it, and the
 * callback receives the result on every path.
 */
package com.drarerix.maker.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.openglfilter.movie.GlVideoComposer;
import com.lemon.faceu.openglfilter.movie.VideoComposer;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.thread.ThreadPool;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.drarerix.maker.common.ffmpeg.FFmpegExecutor;
import com.drarerix.maker.common.ffmpeg.FFmpegVideoEffectComposer;
import com.drarerix.maker.common.filter.RotationFilter;
import com.drarerix.maker.common.utlis.WatermarkManager;

import java.io.File;

public class VideoComposerHelper {
    private final String TAG = "VideoComposerHelper";

    /**
     * The composer started by the latest compose call. Each call overwrites it, and the fallback
     * path sets it to null so that stop() does nothing.
     */
    VideoComposer recorder;

    public void compose(VideoComposer.Callback callback, String srcVideo, File dstFile, Bitmap bitmap, String tag, boolean mirror, boolean addWatermark, int rotation, int outputFrameRate, boolean disableEffect) {
        if (SvrDeviceInfo.recordConfig.useFFmpegCompose) {
            // With effects disabled, the FFmpeg composer gets the fixed watermark type 99 instead
            // of the globally configured WatermarkManager.watermarkType.
            if (disableEffect)
                recorder = new FFmpegVideoEffectComposer(srcVideo, dstFile.getAbsolutePath(), bitmap, tag, mirror, addWatermark, 99, rotation, outputFrameRate);
            else
                recorder = new FFmpegVideoEffectComposer(srcVideo, dstFile.getAbsolutePath(), bitmap, tag, mirror, addWatermark, WatermarkManager.watermarkType, rotation, outputFrameRate);
        } else {
            RotationFilter rotFilter = new RotationFilter(WatermarkManager.watermarkType, rotation);
            // On the GL path with effects disabled, the composer gets no rotation filter. If there
            // is also no bitmap, no text and no mirroring, it skips composing entirely.
            if (disableEffect) {
                if (shouldUseFallback(disableEffect, bitmap, tag, mirror)) {
                    recorder = null;
                    // No composer runs here. The file is copied (or rotated) on the thread pool
                    // and callback hears the result from there, so the null check below skips
                    // start().
                    autoSave(callback, dstFile.getAbsolutePath(), srcVideo, outputFrameRate);
                } else {
                    recorder = new GlVideoComposer(srcVideo, bitmap, tag, dstFile.getAbsolutePath(), mirror, addWatermark, null, outputFrameRate);
                }
            } else {
                recorder = new GlVideoComposer(srcVideo, bitmap, tag, dstFile.getAbsolutePath(), mirror, addWatermark, rotFilter, outputFrameRate);
            }
        }

        // The callback is attached before start(), and only when a composer was built.
        if (null != recorder) {
            recorder.setCallback(callback);
            recorder.start();
        }
    }

    private boolean shouldUseFallback(boolean disableEffect, Bitmap bitmap, String effectText, boolean revertMirror) {
        // Because compose only calls this with disableEffect true, enableWaterMark is true there.
        // Fallback then depends only on bitmap == null, empty text and mirror == false.
        boolean enableWaterMark = (WatermarkManager.watermarkType == 99) || disableEffect;
        return enableWaterMark && (null == bitmap) && TextUtils.isEmpty(effectText) && !revertMirror;
    }

    /**
     * copy to dest and rotate
     *
     * @param callback  result of operation
     * @param dstVideo  dest path
     * @param mVideoPath source path
     * @param orientation orientation of video
     */
    public void autoSave(VideoComposer.Callback callback, String dstVideo,
                          final String mVideoPath, final int orientation) {
        // An empty source fails at once on the caller's thread, before any pool task is queued.
        if (TextUtils.isEmpty(mVideoPath)) {
            if (null != callback) {
                callback.onFailed();
            }
            Logger.w(TAG, "saveVideo: mVideoPath is Empty");
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A non-zero degree goes through the FFmpeg rotate path; zero means a plain file
                // copy.
                int degree = ExifUtils.getDegree(orientation);
                if (0 != degree) {
                    Logger.i(TAG, "copy and rotate video with ffmpeg, degree = " + degree);
                    copyRotateVideo(callback, dstVideo, degree, mVideoPath);
                } else {
                    Logger.i(TAG, "copy video directly");
                    String resultPath = copyVideo(dstVideo, mVideoPath);
                    // Only this copy branch tolerates a null callback; copyRotateVideo invokes its
                    // callback without a check.
                    if (null == callback) {
                        return;
                    }
                    if (TextUtils.isEmpty(resultPath)) {
                        callback.onFailed();
                    } else {
                        callback.onSuccess(resultPath);
                    }
                }
            }
        }, "automatic save video");
    }

    void copyRotateVideo(final VideoComposer.Callback callback, final String dstVideo, final int degree, final String mVideoPath) {
        // A negative degree also lands in this plain-copy branch, and the caller is told success
        // with dstVideo.
        if (degree <= 0) {
            if (!TextUtils.isEmpty(copyVideo(dstVideo, mVideoPath))) {
                callback.onSuccess(dstVideo);
            } else {
                callback.onFailed();
            }
            return;
        }

        // If FFmpeg fails, the file is copied unrotated, so the caller still gets a file and hears
        // success whenever the copy works.
        FFmpegExecutor.Callback cb = new FFmpegExecutor.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(dstVideo);
            }

            @Override
            public void onFailed() {
                if (!TextUtils.isEmpty(copyVideo(dstVideo, mVideoPath))) {
                    callback.onSuccess(dstVideo);
                } else {
                    callback.onFailed();
                }
            }
        };

        FFmpegExecutor.getInstance().copyRotate(mVideoPath, dstVideo, degree, cb);
    }

    /**
     * Returns dstVideo on success. Returns null when dstVideo is null or the copy fails.
     */
    String copyVideo(String dstVideo, String mVideoPath) {
        if (dstVideo == null) {
            Logger.w(TAG, "copyVideo: dstPath == null");
            return null;
        }

        // If FileUtils.copyFile reports failure, the result becomes null, which callers treat as
        // failure via TextUtils.isEmpty.
        if (!FileUtils.copyFile(new File(mVideoPath), new File(dstVideo))) {
            dstVideo = null;
        }

        return dstVideo;
    }

    /**
     * Before any compose call, or after the fallback path, there is nothing to stop.
     */
    public void stop() {
        if (null != recorder) {
            recorder.stop();
        }
    }
}
