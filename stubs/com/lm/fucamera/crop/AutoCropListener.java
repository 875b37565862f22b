// Stand-in for the camera SDK (com.lm.fucamera, not served): told when a preview crop is in place.
package com.lm.fucamera.crop;

/**
 * Listener of a preview crop change.
 */
public interface AutoCropListener {
    void onCropFinished();
}
