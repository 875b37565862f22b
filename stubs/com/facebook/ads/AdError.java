// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

/** Why an ad failed. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
