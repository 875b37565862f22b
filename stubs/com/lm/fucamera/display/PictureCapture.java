// Stand-in for the camera SDK (com.lm.fucamera, not served): the callback of a picture capture.
package com.lm.fucamera.display;

import com.lm.camerabase.detect.FaceFrame;

/**
 * Picture capture.
 */
public class PictureCapture {

    /** Told the captured picture and the faces found in it. Called on a camera thread. */
    public interface PictureCaptureCallback {
        void onCaptured(CapturedFrame capturedFrame, FaceFrame faceFrame);
    }
}
