// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): a filter made of
// filters, drawn one after the other; with no GL here each passes the frame unchanged.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lm.camerabase.model.CameraFrame;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of filters. Life-cycle calls go to its filters; a part that is a SectionListener is told
 * when the effect moves to another section.
 */
public class GroupFilter extends BaseFilter {
    protected final List<FilterComponent> components = new ArrayList<>();
    protected SectionListener sectionListener;
    protected int recordMode;
    protected int recordTime;
    protected boolean audioEnabled = true;

    /** Told when the effect moves to another section (with the section's face-model filter). */
    public interface SectionListener {
        void onSectionChanged(int type, String tag, int level, int tLevel, String path, GpuFilterInfo info);
    }

    /** Adds a part at the end of the group. */
    public void attachFilter(FilterComponent component) {
        components.add(component);
        if (component instanceof SectionListener) {
            sectionListener = (SectionListener) component;
        }
    }

    /** Loads what the filters need before the group is drawn; the stand-in's need nothing. */
    public void prepare() {
    }

    /** The filters, in drawing order; the other parts only listen. */
    protected List<BaseFilter> filters() {
        List<BaseFilter> filters = new ArrayList<>();
        for (FilterComponent component : components) {
            if (component instanceof BaseFilter) {
                filters.add((BaseFilter) component);
            }
        }
        return filters;
    }

    @Override
    public void init() {
        super.init();
        for (BaseFilter filter : filters()) {
            filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (BaseFilter filter : filters()) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    public void setFaceDetectResult(CameraFrame cvResult, int width, int height) {
        setCvResult(cvResult, width, height);
        for (BaseFilter filter : filters()) {
            filter.setCvResult(cvResult, width, height);
        }
    }

    public void setPhoneDirection(int direction) {
        onPhoneDirection(direction);
        for (BaseFilter filter : filters()) {
            filter.onPhoneDirection(direction);
        }
    }

    public void setScene(String scene) {
        onSceneUpdated(scene);
        for (BaseFilter filter : filters()) {
            filter.onSceneUpdated(scene);
        }
    }

    /** The record mode (1002: re-recording a video). */
    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    /** The time of the frame being recorded, in ms. */
    public void setRecordTime(int time) {
        recordTime = time;
    }

    public void enableAudio() {
        audioEnabled = true;
    }

    public void disableAudio() {
        audioEnabled = false;
    }

    @Override
    public void pause() {
        super.pause();
        for (BaseFilter filter : filters()) {
            filter.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        for (BaseFilter filter : filters()) {
            filter.resume();
        }
    }

    @Override
    public void releaseNoGLESRes() {
        super.releaseNoGLESRes();
        for (BaseFilter filter : filters()) {
            filter.releaseNoGLESRes();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (BaseFilter filter : filters()) {
            filter.destroy();
        }
    }

    @Override
    public void draw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        for (BaseFilter filter : filters()) {
            filter.draw(texture, cubeBuffer, textureBuffer);
        }
    }

    /** Draws the group into the framebuffer (-1: the one bound now). */
    public void drawToFramebuffer(int texture, int framebuffer, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        draw(texture, cubeBuffer, textureBuffer);
    }
}
