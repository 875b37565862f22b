// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): a recorder fed with the camera's frame textures.
package com.lemon.faceu.openglfilter.movie;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

import java.io.File;
import java.util.concurrent.Semaphore;

/**
 * Records the frames it is given to its output file.
 */
public interface IVideoRecorder {
    File getOutputFile();

    void startRecord();

    void stopRecord();

    /** Takes one frame; the returned semaphore is released when the texture may be reused. */
    Semaphore onFrameAvailable(int textureId, long timestampNs, boolean flipVertical);

    void onOutputSizeChanged(int width, int height);

    void releaseFilter();

    void setFilter(BaseFilter filter);
}
