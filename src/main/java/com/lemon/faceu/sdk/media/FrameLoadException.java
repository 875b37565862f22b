package com.lemon.faceu.sdk.media;

/**
 * Unchecked failure of a FrameLoader: the file cannot be opened, read or decoded.
 */
public class FrameLoadException extends RuntimeException {
    public FrameLoadException(String message) {
        super(message);
    }
}
