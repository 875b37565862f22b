/*
 * Runs face detection on one still image and caches the result until the input or the settings
 * change. setInputFrame scales the given RGBA frame to a detection size. detect lazily creates the
 * detection library, runs it on a copy of that frame only when nothing is cached, and fills a
 * CameraFrame with the result for the caller's width and height. A new input, new detect params or
 * a new max face count clears the cache, so the next detect runs again.
 */
package com.drarerix.maker.decorate.image;

import com.lm.camerabase.common.Geometry;
import com.lm.camerabase.core.ContextHolder;
import com.lm.camerabase.model.CameraFrame;
import com.lm.camerabase.model.DetectParams;
import com.lm.camerabase.model.ImageSizeUtils;
import com.lm.camerabase.utils.JniYuvEntry;
import com.lm.cvlib.CvlibManager;
import com.lm.cvlib.common.TTDetectResult;
import com.lm.fucv.FaceParamsUtils;

import java.nio.ByteBuffer;

public class FaceDetector {
    private CvlibManager cvlib;
    private FrameProvider.Frame inputFrame;
    private TTDetectResult detectResult;
    private DetectParams detectParams;
    private int mMaxFaceCount = 10;

    public FaceDetector() {
        detectParams = new DetectParams();
    }

    public boolean isCreated() {
        return cvlib != null;
    }

    public void create() {
        cvlib = new CvlibManager.Builder()
                .context(ContextHolder.getContext())
                .detectFace()
                .detectImage()
                .create();
    }

    public void destroy() {
        if(cvlib != null){
            cvlib.destroy();
            cvlib = null;
        }
        inputFrame = null;
        detectResult = null;
    }

    /**
     * Expects 4 bytes per pixel in an array-backed buffer; the copy is scaled to the size
     * calcDetectSize returns.
     */
    public void setInputFrame(FrameProvider.Frame frame) {
        inputFrame = new FrameProvider.Frame();
        Geometry.Size size = ImageSizeUtils.calcDetectSize(frame.width, frame.height);
        inputFrame.width = size.width;
        inputFrame.height = size.height;
        inputFrame.data = ByteBuffer.allocate(inputFrame.width * inputFrame.height * 4);

        JniYuvEntry.rgbaRotateAndScale(frame.data.array(), frame.width, frame.height, 0 ,false, inputFrame.data.array(), inputFrame.width, inputFrame.height);
        detectResult = null;
    }

    public boolean setDetectParams(DetectParams params) {
        if(!isCreated()) {
            create();
        }
        // The params are stored only when the library accepts the update; on false the old params
        // and cached result stay.
        if(FaceParamsUtils.updateDetectParams(detectParams, params, cvlib)) {
            detectParams = params;
            detectResult = null;
            return true;
        }
        return false;

    }

    public boolean setMaxFaceCount(int maxFaceCount) {

        // Zero, negative or unchanged counts return false and keep the cached result.
        if(maxFaceCount <= 0 || mMaxFaceCount == maxFaceCount) {
            return false;
        }

        detectResult = null;
        mMaxFaceCount = maxFaceCount;

        return true;
    }

    public CameraFrame detect(int width, int height) {
        if(!isCreated()) {
            create();
        }

        // setInputFrame must have run first. Detection works on a fresh copy so the library gets
        // its own buffer.
        inputFrame.data.position(0);

        FrameProvider.Frame frame = new FrameProvider.Frame();
        frame.data = ByteBuffer.allocate(inputFrame.data.capacity());
        System.arraycopy(inputFrame.data.array(), 0, frame.data.array(), 0, frame.data.capacity());
        frame.width = inputFrame.width;
        frame.height = inputFrame.height;

        frame.data.position(0);

        if(detectResult == null) {
            TTDetectResult result = cvlib.doDetect(frame.data, 0, 0, frame.width, frame.height);
            // A null result returns null and leaves the cache empty, so the next call tries again.
            if(result == null) {
                return null;
            }

            detectResult = result;
        }
        frame.data.position(0);


        CameraFrame cameraFrame = new CameraFrame();
        cameraFrame.width = width;
        cameraFrame.height = height;
        cameraFrame.detectWidth = frame.width;
        cameraFrame.detectHeight = frame.height;

        FaceParamsUtils.fillDetectResult(cameraFrame, detectResult, detectParams);

        return cameraFrame;
    }
}
