package com.drarerix.maker.common.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lm.components.utils.MediaUtils;

import java.io.IOException;

/**
 * Reads a recorded video's size and frames.
 */
public class VideoUtils {

    /**
     * Fills properties[0] width, [1] height and [2] rotation in degrees; throws when the file
     * cannot be read.
     */
    public static void getVideoInfo(String path, int[] properties) throws IOException {
        if (!MediaUtils.readVideoSize(path, properties)) {
            throw new IOException("cannot read video " + path);
        }
    }

    /**
     * The frame at timeUs microseconds: the closest frame when exact, else the nearest key frame;
     * null when the file cannot be read.
     */
    public static Bitmap getFrameAtTime(String path, long timeUs, boolean exact) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs,
                    exact ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
