package com.drarerix.maker.common.media;

/**
 * A decoder of the device cannot decode the file; the player may then switch to the FFmpeg one.
 */
public class NoAbilityDecodeException extends RuntimeException {
}
