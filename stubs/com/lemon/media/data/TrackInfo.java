// Stand-in for the native media library (com.lemon.media, not served): what the decoder tells of
// one track of a media file.
package com.lemon.media.data;

/**
 * One track of a media file, filled by MediaNativeDecoder.getTrackInfo.
 */
public class TrackInfo {
    public int trackIndex;
    public boolean isVideoType;
    public int videoWidth;
    public int videoHeight;
    /** Clockwise rotation in degrees that the video asks for when shown. */
    public int videoRotaion;
    /** Frames per second of the video, rounded. */
    public int videoFrameRate;
    public int audioSamplesPerS;
    public int audioChannels;
    public long audioChannelLayout;
    public int audioBytesPerSample;
    public int audioBytesPerS;
}
