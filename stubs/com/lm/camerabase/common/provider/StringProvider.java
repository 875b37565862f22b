// Stand-in for the camera base SDK (com.lm.camerabase, not served): a text setting read on demand.
package com.lm.camerabase.common.provider;

/**
 * A camera text setting read each time the camera needs it.
 */
public interface StringProvider {
    Object get();
}
