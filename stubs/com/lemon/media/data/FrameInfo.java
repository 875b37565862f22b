// Stand-in for the native media library (com.lemon.media, not served): one decoded frame.
package com.lemon.media.data;

/**
 * A decoded frame: RGBA pixels for video, 16-bit PCM for audio. data may be larger than len.
 */
public class FrameInfo {
    public int trackIndex;
    public byte[] data;
    public long len;
    /** Presentation time in microseconds. */
    public long pts;
    public int width;
    public int height;
    /** Whether data holds a JPEG image rather than raw pixels. */
    public boolean jpeg;
}
