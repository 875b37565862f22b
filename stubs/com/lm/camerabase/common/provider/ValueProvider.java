// Stand-in for the camera base SDK (com.lm.camerabase, not served): a value read on demand.
package com.lm.camerabase.common.provider;

/**
 * A value the camera reads each time it needs it.
 */
public interface ValueProvider<T> {
    T get();
}
