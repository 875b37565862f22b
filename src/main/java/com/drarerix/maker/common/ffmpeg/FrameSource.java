package com.drarerix.maker.common.ffmpeg;

import com.lemon.faceu.sdk.media.FrameLoader;

/**
 * A frame loader whose video frames can be scaled to a given size.
 */
public interface FrameSource extends FrameLoader {
    /** Size of the decoded video frames; the video's own size until set. */
    void setOutputSize(int width, int height);
}
