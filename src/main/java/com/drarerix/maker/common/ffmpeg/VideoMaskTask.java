/*
 * Runs one FFmpegExecutor job for a video in the background and reports the outcome to a
 * MovieProcessor listener on the main thread. A bitmap can optionally be written to a temporary
 * PNG and passed along as a mask. start cancels any earlier run and subscribes to an
 * ObservableTask on the io scheduler. That task writes the mask file, calls FFmpegExecutor.execute
 * and turns the executor's callback into a result or an error. The mask file is deleted before
 * each run and after the job ends; the palette path is deleted on success, failure and disposal.
 */
package com.drarerix.maker.common.ffmpeg;

import android.graphics.Bitmap;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.openglfilter.movie.MovieProcessor;
import com.lm.components.utils.FileUtils;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.util.ObservableTask;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 在后台通过 FFmpegExecutor 处理视频，可选叠加遮罩图
 */
public class VideoMaskTask implements MovieProcessor {
    /**
     * 基础目录
     */
    private static final String baseDir = Constants.TEMP_DIR;

    /**
     * Subscription for the current run; it is non-null only between runTask and stop.
     */
    private Disposable disposable;
    /**
     * 视频路径
     */
    private String videoPath;
    /**
     * 宽度
     */
    private int mWidth;
    /**
     * 高度
     */
    private int mHeight;

    private int frameRate;
    /**
     * 保存的路径
     */
    private String mSavePath;

    private Listener callback;

    /**
     * When null, no mask file is written and a null mask path goes to the executor.
     */
    private Bitmap bitmap;
    private String maskPath;
    private String palettePath;

    private boolean withAudio;

    public VideoMaskTask(String videoPath,
                         Bitmap bitmap,
                         int width,
                         int height,
                         int frameRate,
                         String savePath,
                         boolean withAudio) {
        this.videoPath = videoPath;
        mWidth = width;
        mHeight = height;
        this.frameRate = frameRate;
        mSavePath = savePath;
        this.bitmap = bitmap;
        this.withAudio = withAudio;
        // Both temporary names are fixed per instance, so every restart reuses the same paths.
        this.palettePath = baseDir + "/" + CacheFileUtils.generateFileName() + "_palette.png";
        this.maskPath = baseDir + "/" + CacheFileUtils.generateFileName() + "_mask.png";
    }

    public VideoMaskTask(String videoPath,
                         Bitmap bitmap,
                         String savePath,
                         boolean withAudio) {
        // Defaults to 240x240 and a frame rate of -1, which is passed unchanged to the executor.
        this(videoPath, bitmap, 240, 240, -1, savePath, withAudio);
    }


    @Override
    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // Disposing first means callbacks from an earlier run are no longer delivered.
        stop();
        runTask();
    }

    private void runTask() {
        // A stale mask is removed so that doWork writes the current bitmap instead of skipping it
        // because the file exists.
        FileUtils.safeDeleteFile(maskPath);
        Consumer<Boolean> success = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                deletePalette();
                if (callback != null) {
                    callback.onSuccess(mSavePath);
                }
            }
        };
        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                deletePalette();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        };
        Action cleanup = new Action() {
            @Override
            public void run() {
                deletePalette();
            }
        };
        // The work runs on an io thread and the listener is called on the main thread. doOnDispose
        // deletes the palette when stop cancels the run.
        disposable = createObservable()
                .subscribeOn(Schedulers.io())
                .doOnDispose(cleanup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error);
    }

    private void deletePalette() {
        FileUtils.safeDeleteFile(palettePath);
    }


    @Override
    public void stop() {
        // Does nothing when no run is active. Nulling the field keeps a second call from disposing
        // again.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private io.reactivex.Observable<Boolean> createObservable() {
        return ObservableTask.create(maskTask);
    }

    /**
     * A single task object shared by every run, so taskId holds the id from the most recent
     * execute call.
     */
    private ObservableTask<Boolean> maskTask = new ObservableTask<Boolean>() {
        private String taskId;

        @Override
        public void doWork() {
            FFmpegExecutor executor = FFmpegExecutor.getInstance();
            // The outer check avoids taking the lock when the file already exists. The inner check
            // keeps two workers on this task from writing the file together.
            if (bitmap != null && !FileUtils.isFileExist(maskPath)) {
                synchronized (this) {
                    if (!FileUtils.isFileExist(maskPath)) {
                        BitmapFileSaver.save(bitmap, new File(maskPath), Bitmap.CompressFormat.PNG);
                    }
                }
            }
            taskId = executor.execute(videoPath, bitmap != null ? maskPath : null,
                    0, -1, mWidth, mHeight, frameRate, mSavePath, withAudio, new FFmpegExecutor.Callback() {
                        @Override
                        public void onSuccess() {
                            // On success the mask is deleted after the result is set; on failure
                            // it is deleted before the error is set.
                            setResult(true);
                            FileUtils.safeDeleteFile(maskPath);
                        }

                        @Override
                        public void onFailed() {
                            FileUtils.safeDeleteFile(maskPath);
                            setError(new IllegalStateException("cannot get jpgs from video"));
                        }
                    });
        }

        @Override
        public void release() {
            // Cancels the executor job using the id stored by the last doWork.
            FFmpegExecutor.getInstance().cancel(taskId);
        }
    };
}
