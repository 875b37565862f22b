package com.lm.components.utils;

import android.media.MediaMetadataRetriever;

import com.lemon.media.data.TrackInfo;
import com.lemon.media.decoder.MediaNativeDecoder;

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
            if (out[0] > 0 && out[1] > 0) {
                return true;
            }
        } catch (RuntimeException e) {
            // not a file the platform reads
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return readClipSize(path, out);
    }

    /** The platform reads no YUV4MPEG2 clip, what this build's recorders write; the media decoder does. */
    private static boolean readClipSize(String path, int[] out) {
        long decoder = MediaNativeDecoder.createDecoder(path);
        if (decoder == 0) {
            return false;
        }
        TrackInfo info = new TrackInfo();
        MediaNativeDecoder.getTrackInfo(decoder, 0, info);
        MediaNativeDecoder.releaseDecoder(decoder);
        out[0] = info.videoWidth;
        out[1] = info.videoHeight;
        out[2] = info.videoRotaion;
        return out[0] > 0 && out[1] > 0;
    }

    /**
     * Duration in milliseconds, 0 when unknown.
     */
    public static long getVideoDuration(String path) {
        return FileUtils.getVideoDuration(path);
    }
}
