/*
 * Plays a local video file full screen inside a given RelativeLayout, with an added TextureView
 * and a MediaPlayerWrapper. The order is: show() resets any earlier playback and opens a
 * FileInputStream. showInternal() adds the view, sets an aspect-preserving transform and installs
 * the surface listener. When the surface becomes available, openVideo() is posted to the main
 * looper, binds the stream's file descriptor and prepares asynchronously, and the prepared
 * listener starts playback. The player, stream, surface, looping and mute flags are shared fields.
 * resetPlayer() tears down both the player and the view.
 */
package com.drarerix.maker.core.av.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.sdk.media.MediaPlayerWrapper;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.view.RebuildTextureView;
import com.lm.camerabase.utils.CommonUtils;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.lm.components.utils.MediaUtils;

import java.io.FileInputStream;

public class VideoWatcher {
    /**
     * Only creation and destruction matter here. Returning false from onSurfaceTextureDestroyed
     * leaves releasing the SurfaceTexture to the app rather than the view; only the Surface
     * reference is dropped.
     */
    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mSurface = new Surface(surface);
            // openVideo is posted to the main thread so player creation and the field updates run
            // on the UI looper, whatever thread delivered the surface.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    openVideo();
                }
            });
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mSurface = null;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    /**
     * Completion is only hooked when not looping, so a looping video never calls resetPlayer or
     * onStop on its own.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            if (mLooping) {
                mediaPlayer.setLooping(true);
            } else {
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            mediaPlayer.start();
            if (playbackListener != null) {
                playbackListener.onStart();
            }
        }
    };
    /**
     * Tears down the player, stream and view before telling the listener, so onStop sees a
     * released watcher.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            resetPlayer();

            if (playbackListener != null) {
                playbackListener.onStop();
            }
        }
    };
    boolean mLooping = false;

    /**
     * These screen defaults are always overwritten by the constructor's arguments.
     */
    int screenWidth = ScreenMetrics.getScreenWidth();
    int screenHeight = ScreenMetrics.getScreenHeight();

    PlaybackListener playbackListener;

    FileInputStream videoStream;
    boolean muted = false;
    RebuildTextureView textureView;
    Handler mUiHandler = new Handler(Looper.getMainLooper());
    Surface mSurface;

    RelativeLayout parentLayout;
    MediaPlayerWrapper mediaPlayer;

    /**
     * The TextureView is created once here and reused by every show() call; it is only attached to
     * the parent in showInternal.
     */
    public VideoWatcher(RelativeLayout parentLayout, int screenWidth, int screenHeight) {
        this.parentLayout = parentLayout;
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textureView = new RebuildTextureView(this.parentLayout.getContext());
        textureView.setLayoutParams(tvParams);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    /**
     * @param videoPath file path
     * @param l         play status listener
     * @param repeat    need repeat ? true : false
     */
    public void show(String videoPath, PlaybackListener l, boolean repeat) {
        Logger.d("performance", "VideoWatcherWrap showVideo");
        if (CommonUtils.isEmpty(videoPath)) {
            return;
        }
        // Clears any previous player and stream first, which also sets videoStream to null.
        resetPlayer();
        try {
            videoStream = new FileInputStream(videoPath);
        } catch (Exception e) {
            Logger.e("Movie.VideoWatcherWrap", "can't get fd from videoPath: " + videoPath);
            if (l != null) {
                l.onStop();
            }
        }

        // If opening failed, videoStream is still null from resetPlayer, so showInternal returns
        // at once after onStop was sent.
        showInternal(videoPath, videoStream, l, repeat);
    }

    void showInternal(String videoPath, FileInputStream videoStream, PlaybackListener l, boolean repeat) {
        Logger.d("performance", "showVideoInternal start");
        if (videoStream == null) {
            return;
        }
        this.videoStream = videoStream;
        this.playbackListener = l;
        this.mLooping = repeat;

        Logger.d("Movie.VideoWatcherWrap", "width start");
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The view is removed again by resetPlayer, so each show adds it afresh.
        parentLayout.addView(textureView, tvParams);

        int[] videoWidthHeightAngle = new int[3];
        MediaUtils.readVideoSize(videoPath, videoWidthHeightAngle);
        int videoWidth = videoWidthHeightAngle[0];
        int videoHeight = videoWidthHeightAngle[1];
        int videoAngle = videoWidthHeightAngle[2];
        Logger.d("Movie.VideoWatcherWrap", "width = %d , height = %d", videoWidth, videoHeight);
        // a rotated video is shown with width and height swapped
        if (videoAngle == 90 || videoAngle == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }

        // Example: with a 1080x1920 screen and a 1920x1080 video, the fit size is 1080x607.5. The
        // matrix then scales 1 horizontally and about 0.316 vertically around the point (540,
        // 960), giving a letterboxed picture.
        PointF fitSize = calculateFitSize(screenWidth, screenHeight, videoWidth, videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(fitSize.x / screenWidth, fitSize.y / screenHeight, screenWidth / 2, screenHeight / 2);
        textureView.setTransform(matrix);

        // The listener is installed last, so openVideo only runs once the stream and settings
        // above are in place.
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        Logger.d("performance", "showVideoInternal end");
    }

    // largest size with the video's aspect ratio that fits inside the screen
    static PointF calculateFitSize(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        PointF fitSize = new PointF();

        // This compares aspect ratios without division: screenHeight/screenWidth >
        // videoHeight/videoWidth means the video is relatively wider, so width is the limiting
        // side.
        if (screenHeight * videoWidth > screenWidth * videoHeight) {
            fitSize.x = screenWidth;
            fitSize.y = fitSize.x * 1f * videoHeight / videoWidth;
        } else {
            fitSize.y = screenHeight;
            fitSize.x = fitSize.y * 1f * videoWidth / videoHeight;
        }
        return fitSize;
    }

    /**
     * Any exception from teardown is swallowed, so callers can reset in any state.
     */
    public void resetPlayer() {
        try {
            release();
            removeTextureView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    void openVideo() {
        Logger.d("performance", "openVideo start");
        if (videoStream == null) {
            return;
        }

        // An existing player means only the surface was recreated. The new Surface is attached and
        // playback restarts without re-preparing.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(mSurface);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        }
        mediaPlayer = new MediaPlayerWrapper(new MediaPlayerWrapper.Callback() {
            public void onPauseRequested(boolean iHaveSurface) {
                // A pause request is honoured only while this watcher holds a surface.
                if (iHaveSurface) {
                    pause();
                    if (playbackListener != null) {
                        playbackListener.onPlaybackPaused();
                    }
                }
            }

            @Override
            public void onStarted() {
                if (playbackListener != null) {
                    playbackListener.started();
                }
            }

            @Override
            public void onReleased() {
                if (playbackListener != null) {
                    playbackListener.released();
                }
            }
        });

        try {
            Logger.d("Movie.VideoWatcherWrap", "mMediaPlayer.setDataSource --> 1");
            // The player reads through the stream's descriptor, so the stream must stay open until
            // release() closes it.
            mediaPlayer.setDataSource(videoStream.getFD());
            Logger.d("Movie.VideoWatcherWrap", "mMediaPlayer.setDataSource --> 2");
            mediaPlayer.setSurface(mSurface);
            Logger.d("Movie.VideoWatcherWrap", "mMediaPlayer.setDataSource --> 3");
            mediaPlayer.setOnPreparedListener(preparedListener);
            Logger.d("Movie.VideoWatcherWrap", "mMediaPlayer.setDataSource --> 4");
            mediaPlayer.prepareAsync();
            Logger.d("Movie.VideoWatcherWrap", "mMediaPlayer.setDataSource --> 5");

            // The remembered mute flag is applied here, so mute() called before the player existed
            // still takes effect.
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
            Logger.d("performance", "openVideo end");

            Logger.d("Movie.VideoWatcherWrap", "init MediaPlayer");
        } catch (Exception ex) {
            Logger.e("Movie.VideoWatcherWrap", "MediaPlayer init failed, " + ex.getMessage());
            // The player is released and nulled first, so the following resetPlayer only closes
            // the stream and removes the view.
            mediaPlayer.release();
            mediaPlayer = null;
            resetPlayer();
            if (playbackListener != null) {
                playbackListener.onStop();
            }
        }
    }

    void release() {
        Logger.d("Movie.VideoWatcherWrap", "release");
        if (mediaPlayer != null) {
            // The stream is closed after the player is released, since the player was reading from
            // its descriptor.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Logger.d("Movie.VideoWatcherWrap", "release MediaPlayer");
        }

        CommonUtils.safeClose(videoStream);
        videoStream = null;
    }


    void removeTextureView() {
        Logger.d("Movie.VideoWatcherWrap", "removeTextureView");
        if (textureView != null) {
            // The listener is detached first, so a later surface callback cannot reopen the video
            // after removal.
            textureView.setSurfaceTextureListener(null);
            parentLayout.removeView(textureView);
        }
    }

    public void mute() {
        muted = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    public void unmute() {
        muted = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
    }

    /**
     * Unlike mute(), this volume is not remembered and is lost when a new player is created.
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isAvailable() {
        return textureView.isAvailable();
    }

    public boolean isReleased() {
        // This also reports true before the first show(), since the view is only attached there.
        return textureView.getParent() == null;
    }

    public boolean isShowing() {
        try {
            // Any throwable from the player query is treated as not showing.
            return (mediaPlayer != null && mediaPlayer.isPlaying());
        } catch (Throwable e) {
            Logger.e("Movie.VideoWatcherWrap", "isShowing", e);
            return false;
        }
    }

    public void setViewRotation(float rotation) {
        if (textureView != null) {
            textureView.setRotation(rotation);
        }
    }

    /**
     * onStart fires after prepare and start, and onStop on completion or setup failure. The other
     * three callbacks are relayed from the MediaPlayerWrapper callback.
     */
    public interface PlaybackListener {

        void onStart();

        void onStop();

        void onPlaybackPaused();

        void started();

        void released();
    }
}
