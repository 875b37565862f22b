package com.drarerix.maker.common.media;

import com.lemon.faceu.sdk.media.FrameLoadException;

/**
 * Decoding was started with no track selected.
 */
public class NoConcernedTrackException extends FrameLoadException {
    public NoConcernedTrackException(String path) {
        super("no track selected to decode: " + path);
    }
}
