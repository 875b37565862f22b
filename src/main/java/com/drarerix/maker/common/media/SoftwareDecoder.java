package com.drarerix.maker.common.media;

import com.lemon.faceu.sdk.media.FrameLoader;

/**
 * A frame loader other than the FFmpeg one; when it fails with NoAbilityDecodeException before
 * playing, FuFramePlayer may replace it with an FFmpegFrameDecoder.
 */
public interface SoftwareDecoder extends FrameLoader {
}
