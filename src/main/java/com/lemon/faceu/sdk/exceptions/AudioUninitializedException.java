package com.lemon.faceu.sdk.exceptions;

/**
 * Thrown when the microphone could not be opened for a recording.
 */
public class AudioUninitializedException extends Exception {

    public AudioUninitializedException(String message) {
        super(message);
    }
}
