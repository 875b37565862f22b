/*
 * Player exception for a file that has no track any renderer accepts.
 */
package com.drarerix.maker.decorate.mediaplayer;

public class NoSupportedRenderException extends FuFramePlayerException {
    public NoSupportedRenderException(String message) {
        super(message);
    }
}
