// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

/** An ad of any format. */
public interface Ad {
    String getPlacementId();
}
