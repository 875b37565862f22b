// Stand-in for the camera base SDK (com.lm.camerabase, not served): the two small helpers the app
// calls.
package com.lm.camerabase.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * String and stream helpers.
 */
public class CommonUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
