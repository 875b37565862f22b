package com.lm.components.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtils {

    /**
     * Closes the stream, ignoring null and any error.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
