package com.lemon.faceu.editor.panel.music;

import com.android.maya_faceu_android.record.music.MusicLoader;

/**
 * Gets the music library ready before the panel opens. The library is the device's own tracks, which
 * ChooseMusicPanel reads when shown, so it is ready at once and no download stays pending.
 */
public final class MusicPrepareManager {
    public static final MusicPrepareManager INSTANCE = new MusicPrepareManager();

    private MusicPrepareManager() {
    }

    public void prepare(String videoPath, MusicLoader.LoadCallback callback) {
        callback.onLoaded(videoPath);
    }

    /** Drops the pending download of the music with this id; none is ever pending. */
    public void cancel(String musicId) {
    }
}
