// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the MediaCodec video encoder behind an input surface. Here the surface takes RGBA
// pixels, converts them to I420 and hands them to the muxer the encoder was added to.
package com.lemon.faceu.openglfilter.movie;

import com.lemon.media.widget.MediaNativeConverter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A video encoder of the given size; frames drawn on its input surface go to its MovieMuxer.
 */
public class MediaCodecEncoder {
    final int width;
    final int height;
    final int frameRate;
    private final InputSurface inputSurface = new InputSurface();
    private final long swsContext;
    private volatile MovieMuxer muxer;

    public MediaCodecEncoder(int width, int height, int bitRate, int frameRate) throws IOException {
        if (width <= 0 || height <= 0) {
            throw new IOException("bad video size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        swsContext = MediaNativeConverter.createSwsContext(width, height, 1, width, height, 2);
    }

    public InputSurface getInputSurface() {
        return inputSurface;
    }

    void setMuxer(MovieMuxer muxer) {
        this.muxer = muxer;
    }

    public void release() {
        muxer = null;
        MediaNativeConverter.releaseSwsContext(swsContext);
    }

    /** The surface a renderer draws the encoder's frames on. */
    public class InputSurface {
        /** Encodes one width x height RGBA frame shown at ptsNs. */
        public void drawPixels(ByteBuffer rgba, long ptsNs) {
            MovieMuxer target = muxer;
            if (target == null) {
                return;
            }
            byte[] yuv = new byte[width * height * 3 / 2];
            MediaNativeConverter.swsScale(swsContext, rgba.array(), new int[]{width * 4}, yuv,
                    new int[]{width, width / 2, width / 2});
            target.writeVideo(yuv, ptsNs / 1000);
        }
    }
}
