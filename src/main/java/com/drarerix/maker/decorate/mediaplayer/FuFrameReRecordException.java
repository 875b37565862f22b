/*
 * Unchecked exception that can be built empty, with a message, or wrapping a cause.
 */
package com.drarerix.maker.decorate.mediaplayer;

public class FuFrameReRecordException extends RuntimeException {
    public FuFrameReRecordException() {
        super();
    }

    public FuFrameReRecordException(String message) {
        super(message);
    }

    public FuFrameReRecordException(Throwable cause) {
        super(cause);
    }
}
