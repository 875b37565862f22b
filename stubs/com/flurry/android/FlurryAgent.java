// Stand-in for the Flurry analytics SDK: no analytics; remote config comes from the replacement server.
package com.flurry.android;

import android.content.Context;

/** Starts the analytics session; the stand-in records nothing. */
public class FlurryAgent {
    /** Configures and starts the agent. */
    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
