// Stand-in for the face and body detection library (com.lm.cvlib, not served): a detector built
// for the kinds of detection asked; no detection model runs here, so it finds no faces.
package com.lm.cvlib;

import android.content.Context;

import com.lm.cvlib.common.TTDetectResult;

import java.nio.ByteBuffer;

/**
 * A detector; build it with Builder and destroy it when done.
 */
public class CvlibManager {
    private boolean destroyed;

    /** Chooses what the detector looks for. */
    public static class Builder {

        public Builder context(Context context) {
            return this;
        }

        public Builder detectFace() {
            return this;
        }

        /** Detects on still images rather than a preview stream. */
        public Builder detectImage() {
            return this;
        }

        public CvlibManager create() {
            return new CvlibManager();
        }
    }

    /** Detects on RGBA pixels; null once destroyed. The stand-in finds no faces. */
    public TTDetectResult doDetect(ByteBuffer rgba, int format, int rotation, int width, int height) {
        if (destroyed) {
            return null;
        }
        return new TTDetectResult();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
