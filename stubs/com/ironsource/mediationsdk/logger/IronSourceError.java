// Stand-in for the IronSource mediation SDK (no network): only what the app's callers use.
package com.ironsource.mediationsdk.logger;

/** Why a mediated ad failed. */
public class IronSourceError {
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
