// Stand-in for the Flurry analytics SDK: no analytics; remote config comes from the replacement server.
package com.flurry.android;

/** Hears a remote config fetch and its activation. */
public interface FlurryConfigListener {
    void onFetchSuccess();

    void onFetchNoChange();

    void onFetchError(boolean isRetrying);

    void onActivateComplete(boolean isCache);
}
