package com.lm.components.share.log;

/**
 * Receives the share component's log lines.
 */
public interface ShareLogCallback {
    void e(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);
}
