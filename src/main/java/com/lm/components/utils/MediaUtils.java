package com.lm.components.utils;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads a video's size, rotation and duration.
 */
public class MediaUtils {

    /**
     * Fills out[0] width, out[1] height and out[2] rotation in degrees; false when the file cannot
     * be read.
     */
    public static boolean readVideoSize(String path, int[] out) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            out[0] = ExifUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            out[1] = ExifUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            out[2] = ExifUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * Duration in milliseconds, 0 when unknown.
     */
    public static long getVideoDuration(String path) {
        return FileUtils.getVideoDuration(path);
    }
}
