package com.lm.share.registry;

import com.lm.share.ShareProvider;

/**
 * Holds the app's share provider, set once at start-up.
 */
public class ShareRegistry {
    private static ShareProvider provider;

    public static void setProvider(ShareProvider shareProvider) {
        provider = shareProvider;
    }

    public static ShareProvider getProvider() {
        return provider;
    }
}
