package com.drarerix.maker.common.ffmpeg;

import com.lemon.faceu.sdk.media.FrameLoadException;
import com.lemon.media.decoder.MediaNativeDecoder;

/**
 * A failure of the native decoder, with its logic and FFmpeg error codes in the message.
 */
public class FFmpegFrameLoadException extends FrameLoadException {
    /** From a packed native result (see MediaNativeDecoder). */
    public FFmpegFrameLoadException(long nativeResult, String message) {
        this(MediaNativeDecoder.getLogicError(nativeResult), MediaNativeDecoder.getFFmpegError(nativeResult), message);
    }

    public FFmpegFrameLoadException(int logicError, int ffmpegError, String message) {
        super(message + " (logic error " + logicError + ", ffmpeg error " + ffmpegError + ")");
    }
}
