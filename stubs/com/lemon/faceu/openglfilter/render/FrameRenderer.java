// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): draws frame
// textures onto an encoder's input surface. With no GL here, a texture is read back by PixelReader
// (the bitmap registered under its id) at the renderer's size and handed to the surface.
package com.lemon.faceu.openglfilter.render;

import com.lemon.faceu.openglfilter.gpuimage.filter.ImageFilter;
import com.lemon.faceu.openglfilter.movie.MediaCodecEncoder;
import com.lemon.faceu.openglfilter.reader.PixelReader;
import com.lemon.faceu.openglfilter.reader.SimplePixelReader;
import com.lm.camerabase.common.Rotation;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.Semaphore;

/**
 * Renders the frames given while recording onto the output surface.
 */
public class FrameRenderer {
    private final PixelReader reader = new SimplePixelReader();
    private volatile boolean recording;

    /** The size frames are drawn at. */
    public void setSize(int width, int height) {
        reader.init(null, width, height);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** A filter drawn over the frames; the stand-in draws none. */
    public void setFilter(ImageFilter filter) {
    }

    public void setOutputSurface(final MediaCodecEncoder.InputSurface surface) {
        reader.setCallback(surface == null ? null : new PixelReader.Callback() {
            @Override
            public void onPixelsRead(long timestampNs, ByteBuffer pixels, int height, int width, int glFormat,
                    Rotation rotation) {
                surface.drawPixels(pixels, timestampNs);
            }
        });
    }

    /**
     * Draws the texture with the vertex and texture coordinates, shown at timestampNs, while
     * recording; the returned semaphore is released when the texture may be reused.
     */
    public Semaphore drawFrame(int textureId, long timestampNs, FloatBuffer cube, FloatBuffer textureCoords) {
        if (!recording) {
            return new Semaphore(1);
        }
        return reader.readFrame(textureId, timestampNs, false);
    }
}
