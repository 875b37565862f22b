package com.lm.components.networks;

/**
 * Holds the app's {@link NetworkCallback}, through which the network code reports AB versions and
 * finds the executor for its answers.
 */
public class NetworkHelper {

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private volatile NetworkCallback callback;

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    NetworkCallback getCallback() {
        return callback;
    }
}
