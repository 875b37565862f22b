// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): a filter that can
// give way to the user's own filter.
package com.lemon.faceu.openglfilter.gpuimage.effect;

/**
 * A filter whose effect colour filter is left out while the user's own filter is on.
 */
public interface SelfFilterSwitchable {
    void setSelfFilterEnabled(boolean enabled);
}
