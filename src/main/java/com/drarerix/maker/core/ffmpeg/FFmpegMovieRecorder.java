/*
 * Records a GL-rendered movie by reading pixels back from each frame's texture and handing them,
 * plus the audio source's samples, to an FFmpegEncoder. The constructor computes a crop size that
 * matches the output aspect ratio and starts the encoder. On the first onFrameAvailable, a pixel
 * reader is created on the current EGL context. Each read result arrives in onPixelsRead, which
 * also sets the time that gates audio. startRecord must come before frames so the audio
 * subscription and the gate are reset, and stopRecord tears down the reader, the audio
 * subscription and the encoder in that order.
 */
package com.drarerix.maker.core.ffmpeg;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.support.annotation.NonNull;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.movie.AudioSourceCallback;
import com.lemon.faceu.openglfilter.movie.BaseMovieRecorder;
import com.lemon.faceu.openglfilter.movie.IVideoRecorder;
import com.lemon.faceu.openglfilter.reader.FilterPixelReader;
import com.lemon.faceu.openglfilter.reader.PixelReader;
import com.lemon.faceu.openglfilter.reader.SimplePixelReader;
import com.lemon.faceu.sdk.utils.DeviceStateUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.camerabase.common.Rotation;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.filter.RotationFilter;
import com.drarerix.maker.common.utlis.WatermarkManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

/**
 * a recorder which use ffmpeg api to encode video and audio.
 */
@TargetApi(18)
public class FFmpegMovieRecorder extends BaseMovieRecorder implements PixelReader.Callback, IVideoRecorder {
    private File outputFile;
    private PixelReader glRenderer;
    private int outputWidth;
    private int outputHeight;
    /**
     * -1 means no frame has been read yet; all audio is dropped until onPixelsRead sets it.
     */
    private long firstFrameTime = -1;
    private final boolean softEncode;
    private FFmpegEncoder ffmpegEncoder;
    private final AudioSourceCallback frameSource;
    private int frameRate;

    public FFmpegMovieRecorder(
            File outputFile,
            Rotation rotation,
            int inputWidth,
            int inputHeight,
            int outputWidth,
            int outputHeight,
            int codecOutputRate,
            int outputFrameRate,
            boolean softEncode,
            @NonNull AudioSourceCallback frameSource
    ) throws IOException {
        Logger.d("FFmpegMovieRecorder", "output file :%s", outputFile);
        this.outputFile = outputFile;
        this.frameRate = outputFrameRate;
        float width = inputWidth;
        float height = inputHeight;
        // For 90 and 270 degrees, width and height are swapped before cropping, because the
        // rotated frame is what gets fitted.
        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
            width = inputHeight;
            height = inputWidth;
        }
        // 等比例缩放
        if (outputHeight * 1f / outputWidth > height * 1f / width) {
            width = (int) (height * outputWidth * 1f / outputHeight);
        } else {
            height = (int) (width * outputHeight * 1f / outputWidth);
        }
        // Both dimensions are rounded down to a multiple of 16.
        inputWidth = (((int) width) & ~1) & (~0xf);
        inputHeight = (((int) height) & ~1) & (~0xf);

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.softEncode = softEncode;
        this.frameSource = frameSource;
        // The output size fills the encoder's first size pair (the scaler's source size). The
        // rounded crop fills the second pair, which sizes the recorder and frame buffers; audio is
        // set to 44100 and 3.
        ffmpegEncoder = new FFmpegEncoder(outputFile.getAbsolutePath(),
                codecOutputRate,
                this.outputWidth,
                this.outputHeight,
                inputWidth,
                inputHeight,
                44100,
                3);
    }

    @Override
    public void onAudioData(byte[] samples, int offset, long timeStamp, int numSamples) {
        // Audio before the first read frame, or older than firstFrameTime, is discarded.
        if (timeStamp < firstFrameTime || firstFrameTime == -1) {
            return;
        }
        ffmpegEncoder.pushAudio(samples, offset, timeStamp, numSamples);
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }

    @Override
    public void startRecord() {
        firstFrameTime = -1;
        // Registers this recorder with the audio source; onAudioReleased in stopRecord undoes
        // this.
        frameSource.onAudioAvailable(this);
    }

    @Override
    public void stopRecord() {
        Logger.d("FFmpegMovieRecorder", "stopRecorder");

        // The reader is finished and stopped before the encoder is stopped. Anything pushed after
        // ffmpegEncoder.stop() is rejected, because its scaler is gone.
        if (glRenderer != null) {
            glRenderer.finish();

            glRenderer.stopRecording();

            glRenderer = null;
        }
        frameSource.onAudioReleased(this);
        ffmpegEncoder.stop();
    }

    @Override
    public Semaphore onFrameAvailable(int textureId, long timestampNs, boolean flipVertical) {
        if (glRenderer == null) {
            // The reader type is picked once, on the first frame. Unsupported devices get a
            // SimplePixelReader; the others get a filtered reader, with a RotationFilter only when
            // a watermark is enabled and softEncode is off.
            if (DeviceStateUtils.isSupported(AppConfig.getInstance().getContext())) {
                if (WatermarkManager.isWatermarkEnabled() && !softEncode) {
                    glRenderer = new FilterPixelReader(new RotationFilter(WatermarkManager.watermarkType, frameRate));
                } else {
                    glRenderer = new FilterPixelReader(new BaseFilter());
                }
            } else {
                glRenderer = new SimplePixelReader();
            }
            // Must run on the GL thread that owns the current EGL context.
            glRenderer.init(EGL14.eglGetCurrentContext(), outputWidth, outputHeight);
            glRenderer.setCallback(this);
        }

        return glRenderer.readFrame(textureId, timestampNs, flipVertical);
    }

    /**
     * Size changes, filter release and filter replacement are ignored; the reader keeps the size
     * and filter chosen on the first frame.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {

    }

    @Override
    public void releaseFilter() {

    }

    @Override
    public void setFilter(BaseFilter filter) {

    }

    @Override
    public void onPixelsRead(long samplesMono, ByteBuffer glBitmap, int height, int width, int glFormat, Rotation rotation) {
        glBitmap.position(0);
        if (firstFrameTime == -1) {
            // samplesMono is divided by 1,000 for the audio gate and by 1,000,000 for the frame
            // timestamp sent to the encoder.
            firstFrameTime = samplesMono / 1000;
        }
        ffmpegEncoder.pushFrame(glBitmap, width, height, glFormat, samplesMono / 1000000);
    }
}
