package com.drarerix.maker.common.ffmpeg;

import com.lemon.media.data.TrackInfo;
import com.lemon.media.decoder.MediaNativeDecoder;

/**
 * Size, rotation and duration of a video file, read once through the native decoder. The getters
 * throw FFmpegFrameLoadException when the file could not be read.
 */
public class FfmpegMediaInfo {
    private final String path;
    private TrackInfo videoTrack;
    private long duration;

    public FfmpegMediaInfo(String path) {
        this.path = path;
        long handle = MediaNativeDecoder.createDecoder(path);
        if (handle == 0) {
            return;
        }
        int count = MediaNativeDecoder.getTrackCount(handle);
        for (int i = 0; i < count && videoTrack == null; i++) {
            TrackInfo info = new TrackInfo();
            if (MediaNativeDecoder.getTrackInfo(handle, i, info) == 0L && info.isVideoType) {
                videoTrack = info;
            }
        }
        duration = MediaNativeDecoder.getDuration(handle);
        MediaNativeDecoder.releaseDecoder(handle);
    }

    /** Duration in microseconds. */
    public long getDuration() {
        video();
        return duration;
    }

    /** Clockwise rotation in degrees. */
    public int getRotation() {
        return video().videoRotaion;
    }

    public int getWidth() {
        return video().videoWidth;
    }

    public int getHeight() {
        return video().videoHeight;
    }

    private TrackInfo video() {
        if (videoTrack == null) {
            throw new FFmpegFrameLoadException(MediaNativeDecoder.ERROR_OPEN, 0, "no video track read from " + path);
        }
        return videoTrack;
    }
}
