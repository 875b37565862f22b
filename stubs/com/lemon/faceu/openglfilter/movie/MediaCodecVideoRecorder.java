// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the MediaCodec recorder, here writing the frames through MediaNativeRecorder.
package com.lemon.faceu.openglfilter.movie;

import android.graphics.Point;

import com.lemon.faceu.openglfilter.gpuimage.filter.ImageFilter;
import com.lemon.faceu.openglfilter.reader.PixelReader;
import com.lemon.faceu.openglfilter.reader.SimplePixelReader;
import com.lemon.media.recorder.MediaNativeRecorder;
import com.lemon.media.widget.MediaNativeConverter;
import com.lm.camerabase.common.Rotation;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

/**
 * Records the frames it is given (texture ids read back by PixelReader) to its output file at
 * 30 frames a second.
 */
public class MediaCodecVideoRecorder implements VideoRecorder {
    private final File outputFile;
    private final int width;
    private final int height;
    private final PixelReader reader = new SimplePixelReader();
    private RecoderEventPublisher.RecordType recordType = RecoderEventPublisher.RecordType.VIDEO_MAIN_PAGE;
    private long handle;
    private long swsContext;

    /**
     * The camera page's form: frame rate, codec flag, the audio source (null for none) and the
     * record type; the stand-in writes the frames only, at the given sizes.
     */
    public MediaCodecVideoRecorder(File outputFile, int width, int height, int outputWidth, int outputHeight,
            Rotation rotation, int frameRate, boolean useFfmpeg, AudioSourceCallback audioSource,
            int qualityLevel, RecoderEventPublisher.RecordType recordType) throws IOException {
        this(outputFile, rotation, width, height, outputWidth, outputHeight, qualityLevel);
        this.recordType = recordType;
    }

    public MediaCodecVideoRecorder(File outputFile, Rotation rotation, int width, int height,
            int outputWidth, int outputHeight, int qualityLevel) throws IOException {
        this.outputFile = outputFile;
        // the encoder takes even sizes
        this.width = outputWidth & ~1;
        this.height = outputHeight & ~1;
        if (width <= 0 || height <= 0) {
            throw new IOException("bad video size " + outputWidth + "x" + outputHeight);
        }
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }

    @Override
    public void startRecord() {
        handle = MediaNativeRecorder.createRecorder(outputFile.getPath(), 30, 4 * 1024 * 1024, width, height,
                44100, 1, null);
        swsContext = MediaNativeConverter.createSwsContext(width, height, 1, width, height, 2);
        reader.init(null, width, height);
        RecoderEventPublisher.onSurfaceCreated(null);
        reader.setCallback(new PixelReader.Callback() {
            @Override
            public void onPixelsRead(long timestampNs, ByteBuffer pixels, int h, int w, int glFormat,
                    Rotation rotation) {
                byte[] yuv = new byte[w * h * 3 / 2];
                MediaNativeConverter.swsScale(swsContext, pixels.array(), new int[]{w * 4}, yuv,
                        new int[]{w, w / 2, w / 2});
                MediaNativeRecorder.recordVideo(handle, ByteBuffer.wrap(yuv), 0, timestampNs / 1000);
            }
        });
    }

    @Override
    public Semaphore onFrameAvailable(int textureId, long timestampNs, boolean flipVertical) {
        return reader.readFrame(textureId, timestampNs, flipVertical);
    }

    @Override
    public void stopRecord() {
        reader.stopRecording();
        MediaNativeRecorder.releaseRecorder(handle);
        MediaNativeConverter.releaseSwsContext(swsContext);
        RecoderEventPublisher.onRecordFinished(recordType);
    }

    @Override
    public void release() {
    }

    @Override
    public Point getVideoSize() {
        return new Point(width, height);
    }

    @Override
    public void setFilter(ImageFilter filter) {
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
    }
}
