package com.lemon.faceu.music;

/**
 * Told what the user did in the music panel: a track chosen (its type, file and name) or the choice dropped.
 */
public interface MusicSelectListener {
    void onMusicCancel();

    void onMusicSelected(int type, String path, String name);
}
