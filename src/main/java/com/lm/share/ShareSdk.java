package com.lm.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.lm.components.share.pojo.ShareManager;
import com.lm.share.view.ShareActivity;

import java.io.File;

/**
 * The share core set up at start-up: the application context, the app's listener, its JPEG
 * writer and its video composer; it routes the platforms' results to the app's callback.
 */
public class ShareSdk {
    private static final ShareSdk INSTANCE = new ShareSdk();

    private Context context;
    private boolean debug;
    private ShareListener listener;
    private JpegCompressor jpegCompressor;
    private VideoShareHandler videoShareHandler;

    public static ShareSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the context and has every platform result (1 done, 0 cancelled) reach the listener
     * and the app's share callback.
     */
    public void init(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
        ShareManager.getInstance().setResultCallback(new com.lm.components.share.pojo.ShareCallback() {
            @Override
            public void onResult(int resultCode, String channel) {
                if (listener != null) {
                    listener.onShareResult(resultCode, channel);
                }
                ShareCallback callback = ShareCenter.getInstance().getCallback();
                if (callback == null) {
                    return;
                }
                if (resultCode == 1) {
                    callback.onShareSuccess();
                } else {
                    callback.onShareCancel();
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setJpegCompressor(JpegCompressor jpegCompressor) {
        this.jpegCompressor = jpegCompressor;
    }

    public void setVideoShareHandler(VideoShareHandler videoShareHandler) {
        this.videoShareHandler = videoShareHandler;
    }

    public VideoShareHandler getVideoShareHandler() {
        return videoShareHandler;
    }

    /**
     * Told of every platform result; does nothing unless overridden.
     */
    public interface ShareListener {
        default void onShareResult(int resultCode, String channel) {
        }
    }

    /**
     * Writes a bitmap as JPEG; returns the writer's code.
     */
    public interface JpegCompressor {
        int compress(Bitmap bitmap, int quality, String filePath);
    }

    /**
     * Composes the video to share (sound, picture overlay, bitrate) and hands the result file to
     * the listener.
     */
    public interface VideoShareHandler {
        void share(ShareActivity.VideoShareListener listener, String audioPath, File videoFile,
                   Bitmap captureBitmap, String durationFacetp, boolean installed, boolean needAlert,
                   int bitrate, int mixType, boolean mixAudioFile);
    }
}
