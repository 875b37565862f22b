/*
 * Groups callback interfaces that report a boolean outcome with a message, plus a timestamp, a
 * code or error lists.
 */
package com.drarerix.maker.common;

import java.util.List;

public class Callbacks {
    public interface TimedResultCallback{
        void onResult(boolean value, String message, long timestamp);
    }

    public interface ResultCallback {
        void onResult(boolean value, String message, int code);

        void onResult(boolean value, List<String> localErrors, boolean uploadErrors);
    }
}
