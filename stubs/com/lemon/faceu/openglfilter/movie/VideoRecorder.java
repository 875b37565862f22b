// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the recorder of the camera's videos.
package com.lemon.faceu.openglfilter.movie;

import android.graphics.Point;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.gpuimage.filter.ImageFilter;

/**
 * A video recorder fed with the camera's frames; filters (a watermark) are drawn over them.
 */
public interface VideoRecorder extends IVideoRecorder {
    void release();

    /** The encoded size. */
    Point getVideoSize();

    void setFilter(ImageFilter filter);

    /** Adds a filter drawn over every frame. */
    default void addFilter(BaseFilter filter) {
    }

    @Override
    default void releaseFilter() {
    }

    @Override
    default void setFilter(BaseFilter filter) {
    }
}
