// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the base of the
// GL filters; with no GL here a filter passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lm.camerabase.model.CameraFrame;

import java.nio.FloatBuffer;

/**
 * A GL filter that draws its input unchanged. It keeps the state the group tells it.
 */
public class BaseFilter implements FilterComponent {
    /** The scene every filter draws for: "preview" or "capture". */
    public static volatile String sCurrentScene = "preview";

    protected boolean initialized;
    protected int outputWidth;
    protected int outputHeight;
    protected int phoneDirection;
    protected CameraFrame cvResult;
    protected String scene;
    protected boolean paused;

    @Override
    public void init() {
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    public void onPhoneDirection(int direction) {
        phoneDirection = direction;
    }

    @Override
    public void setCvResult(CameraFrame cvResult, int width, int height) {
        this.cvResult = cvResult;
    }

    @Override
    public void onSceneUpdated(String scene) {
        this.scene = scene;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void releaseNoGLESRes() {
        cvResult = null;
    }

    @Override
    public void destroy() {
        initialized = false;
    }

    /** Draws the texture with the given coordinates; the stand-in leaves the frame as it is. */
    public void draw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }
}
