/*
 * Unchecked exception for player failures that also keeps its message in a private field.
 */
package com.drarerix.maker.decorate.mediaplayer;

public class FuFramePlayerException extends RuntimeException {
    private String message;

    public FuFramePlayerException(String message) {
        super(message);
        this.message = message;
    }
}
