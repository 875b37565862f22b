package com.control.configs;

/**
 * Hears the ad placements: screen events and each full-screen ad's load, failure and dismissal,
 * by placement name.
 */
public interface iMyListener {
    void onScreenCreated(String screenName);

    void onScreenPause(String screenName);

    void onAdDismiss(String action);

    void onAdLoaded(String action);

    void onAdFailed(String action);
}
