package com.android.maya_faceu_android.record.music;

/**
 * Loading of the music library the music panel offers.
 */
public final class MusicLoader {

    private MusicLoader() {
    }

    /** Told when the library for a video is ready. */
    public interface LoadCallback {
        default void onLoaded(String videoPath) {
        }
    }
}
