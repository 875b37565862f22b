// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the GIF recorder, writing a real animated GIF with the JVM's image writer.
package com.lemon.faceu.openglfilter.movie;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.reader.PixelReader;
import com.lemon.faceu.openglfilter.reader.SimplePixelReader;
import com.lm.camerabase.common.Rotation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Records the frames it is given into an animated GIF, one frame in three of a 30 fps camera,
 * posting the encoder events as the video recorder does.
 */
public class GifRecorder implements IVideoRecorder {
    private final File outputFile;
    private final int width;
    private final int height;
    private final PixelReader reader = new SimplePixelReader();
    /** Filled on the camera's frame thread, read by stopRecord: both hold its lock. */
    private final List<BufferedImage> frames = new ArrayList<>();
    private int frameCount;

    public GifRecorder(File outputFile, int width, int height, Rotation rotation) {
        this.outputFile = outputFile;
        // a GIF of the camera is kept small
        float scale = Math.min(1f, 320f / Math.max(width, height));
        this.width = Math.max(1, (int) (width * scale));
        this.height = Math.max(1, (int) (height * scale));
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }

    @Override
    public void startRecord() {
        reader.init(null, width, height);
        RecoderEventPublisher.onSurfaceCreated(null);
        reader.setCallback(new PixelReader.Callback() {
            @Override
            public void onPixelsRead(long timestampNs, ByteBuffer pixels, int h, int w, int glFormat,
                    Rotation rotation) {
                if (frameCount++ % 3 != 0) {
                    return;
                }
                // RGBA bytes to ARGB colours, whatever the host's bitmap byte order.
                pixels.position(0);
                int[] argb = new int[w * h];
                for (int i = 0; i < argb.length; i++) {
                    int rgba = pixels.getInt();
                    argb[i] = rgba >>> 8 | rgba << 24;
                }
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, argb, 0, w);
                synchronized (frames) {
                    frames.add(image);
                }
            }
        });
    }

    @Override
    public Semaphore onFrameAvailable(int textureId, long timestampNs, boolean flipVertical) {
        return reader.readFrame(textureId, timestampNs, flipVertical);
    }

    /** Writes the collected frames as one animated GIF. */
    @Override
    public void stopRecord() {
        reader.stopRecording();
        List<BufferedImage> recorded;
        synchronized (frames) {
            recorded = new ArrayList<>(frames);
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(outputFile)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (BufferedImage frame : recorded) {
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        } catch (IOException e) {
            outputFile.delete();
        } finally {
            writer.dispose();
        }
        RecoderEventPublisher.onRecordFinished(RecoderEventPublisher.RecordType.VIDEO_MAIN_PAGE);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
    }

    @Override
    public void releaseFilter() {
    }

    @Override
    public void setFilter(BaseFilter filter) {
    }
}
