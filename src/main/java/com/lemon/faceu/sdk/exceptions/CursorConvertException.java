package com.lemon.faceu.sdk.exceptions;

/**
 * Thrown when a database row cannot be read into an entity.
 */
public class CursorConvertException extends Exception {
    public CursorConvertException(String message) {
        super(message);
    }
}
