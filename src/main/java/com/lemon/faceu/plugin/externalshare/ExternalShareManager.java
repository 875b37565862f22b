package com.lemon.faceu.plugin.externalshare;

/**
 * Shares to apps outside the share SDK's own platforms. They go out as the system's send intent
 * (see ShareDispatcher), so there is nothing of their own to set up.
 */
public class ExternalShareManager {
    private static final ExternalShareManager INSTANCE = new ExternalShareManager();

    public static ExternalShareManager getInstance() {
        return INSTANCE;
    }

    /** Called once the share SDK is set up; the send intent needs nothing more. */
    public void init() {
    }
}
