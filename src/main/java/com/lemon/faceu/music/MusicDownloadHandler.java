package com.lemon.faceu.music;

/**
 * Downloads a music file for the music panel (the editor plugs in the app's download manager).
 */
public interface MusicDownloadHandler {
    void download(String url, String toPath, MusicDownloadCallback callback);
}
