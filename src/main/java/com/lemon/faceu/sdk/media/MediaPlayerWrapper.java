package com.lemon.faceu.sdk.media;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that tells its owner when playback starts and when the player is released.
 */
public class MediaPlayerWrapper extends MediaPlayer {
    private final Callback callback;

    /** What the owner is told about the player. */
    public interface Callback {
        void onStarted();

        void onReleased();
    }

    public MediaPlayerWrapper(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        callback.onStarted();
    }

    @Override
    public void release() {
        super.release();
        callback.onReleased();
    }
}
