// Stand-in for the camera base SDK (com.lm.camerabase, not served): a switch read on demand.
package com.lm.camerabase.common.provider;

/**
 * A camera switch read each time the camera needs it.
 */
public interface BooleanProvider {
    Object get();
}
