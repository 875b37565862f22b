/*
 * Encodes video frames and audio samples into a file through the native recorder on one background
 * pool thread. Callers push frames and audio from other threads. Each frame is scaled by the sws
 * context into a pooled buffer, and audio is re-cut into fixed 4096-byte chunks. Both go through
 * JitterBuffers, which bound memory by dropping queued entries. The encoder thread alternates
 * between one video and one audio buffer until stop() is called and both queues are drained. It
 * then releases the recorder and posts a completion event.
 */
package com.drarerix.maker.core.ffmpeg;

import android.os.SystemClock;

import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.media.recorder.MediaNativeRecorder;
import com.lemon.media.widget.MediaNativeConverter;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.thread.TaskType;
import com.drarerix.maker.common.events.FFmpegEncodeCompletedEvent;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * encode video with ffmpeg.
 */
public class FFmpegEncoder {
    /**
     * Written by stop() and read by the encoder thread's loop condition.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Created and released only on the encoder thread.
     */
    private long recorderHandle;
    private JitterBuffer videoBuffer;
    private JitterBuffer audioBuffer;
    /**
     * Holds audio bytes that do not yet fill a 4096-byte chunk between pushAudio calls.
     */
    private ByteBuffer pendingAudio;
    /**
     * Zero means the scaler could not be created or was released by stop(); pushFrame checks it
     * first.
     */
    private long swsContext;
    private int outputWidth;
    private FrameRateCounter fpsCounter;
    private long videoFrameCount;
    private long audioFrameCount;

    public FFmpegEncoder(final String file, final int fmt, int srcWidth, int srcHeight, final int width, final int height, final int sampleRate, final int channels) {
        // Each video buffer holds width*height*3/2 bytes; for example, 720x1280 gives 1,382,400
        // bytes. The pools allow fmt*3 video and fmt*10 audio buffers, so fmt = 30 means 90 and
        // 300.
        videoBuffer = new JitterBuffer(width * height * 3 / 2, fmt * 3, "Video");
        audioBuffer = new JitterBuffer(4096, fmt * 10, "Audio");
        pendingAudio = ByteBuffer.allocate(4096);
        outputWidth = width;
        // The scaler is built on the caller's thread. If it fails, every later pushFrame is
        // rejected, while the encoder thread still runs and produces its file and event.
        swsContext = MediaNativeConverter.createSwsContext(srcWidth, srcHeight, 1, width, height, 2);
        if (0 == swsContext) {
            Logger.e("ffmpeg_encoder", "create sws context error");
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i("ffmpeg_encoder", "encoder thread id %d", Thread.currentThread().getId());
                // Runs on the pool thread, so the constructor returns before the native recorder
                // exists; frames pushed meanwhile wait in videoBuffer.
                videoFrameCount = 0;
                audioFrameCount = 0;
                fpsCounter = new FrameRateCounter(fmt);
                recorderHandle = MediaNativeRecorder.createRecorder(file, fmt, 5 * 1024 * 1024, width, height, sampleRate, channels, SvrDeviceInfo.recordConfig.ffmpegRecordParam);
                EncodeBuffer buffer;
                // After stop, the loop keeps going until both ready queues are empty, so queued
                // buffers are still encoded.
                while (!stopped.get() || !videoBuffer.isEmpty() || !audioBuffer.isEmpty()) {
                    buffer = videoBuffer.dequeue();
                    if (null != buffer) {
                        fpsCounter.markStart();
                        MediaNativeRecorder.recordVideo(recorderHandle, buffer.getBuffer(), 0, buffer.getTimeStamp());
                        videoBuffer.recycle(buffer);
                        fpsCounter.markEnd();
                        Logger.i("ffmpeg_encoder", "video encode fps %f", fpsCounter.getFps());
                        videoFrameCount++;
                    }
                    buffer = audioBuffer.dequeue();
                    if (null != buffer) {
                        long startTime=SystemClock.elapsedRealtime();
                        // The full 4096-byte capacity is passed as the length, because pushAudio
                        // enqueues only complete chunks.
                        MediaNativeRecorder.recordAudio(recorderHandle, buffer.getBuffer(), buffer.getBuffer().capacity());
                        Logger.i("ffmpeg_encoder", "audio encode cost %d", SystemClock.elapsedRealtime()-startTime);
                        audioBuffer.recycle(buffer);
                        audioFrameCount++;
                    }
                }
                // The recorder is released only after draining. The event then carries the video
                // count in encodeStartTime, the audio count in encodeEndTime, and the path.
                MediaNativeRecorder.releaseRecorder(recorderHandle);
                recorderHandle = 0;
                FFmpegEncodeCompletedEvent event = new FFmpegEncodeCompletedEvent();
                event.encodeStartTime = videoFrameCount;
                event.encodeEndTime = audioFrameCount;
                event.encodedPath = file;
                EventCenter.getInstance().post(event);
            }
        }, "FFmpegEncoderThread", TaskType.IO);
    }

    /**
     * Setting the flag only ends the loop after the drain, but the scaler is freed at once, so
     * frames pushed later are rejected.
     */
    public synchronized void stop() {
        stopped.set(true);
        if (0 != swsContext) {
            MediaNativeConverter.releaseSwsContext(swsContext);
            swsContext = 0;
        }
    }

    public synchronized void pushFrame(ByteBuffer buffer, int width, int height, int format, long timeStamp) {
        if (0 == swsContext) {
            Logger.e("ffmpeg_encoder", "sws context null");
            return;
        }
        EncodeBuffer encodeBuffer = videoBuffer.obtain();
        if (null == encodeBuffer) {
            Logger.e("ffmpeg_encoder", "video buffer obtain null");
            return;
        }
        encodeBuffer.setTimeStamp(timeStamp);
        // The source has four bytes per pixel per row; both destination plane strides are
        // outputWidth bytes.
        int[] srcStride = {width * 4};
        int[] dstStride = {outputWidth, outputWidth};
        MediaNativeConverter.swsScale(swsContext, buffer.array(), srcStride, encodeBuffer.getBuffer().array(), dstStride);
        videoBuffer.enqueue(encodeBuffer);
    }

    /**
     * Example: pending at 3000 with len 2000. The first 1096 bytes complete a chunk, which is
     * enqueued, and pending resets. The remaining 904 bytes are then kept at the start of pending.
     */
    public synchronized void pushAudio(byte[] data, int len, long timeStamp, int channel) {
        if (len < 0) {
            return;
        }
        int offset = 0;
        int remain;
        while (true) {
            remain = len - offset;
            // A len of 0 returns here without touching pending.
            if (remain <= 0) return;
            int capacity = pendingAudio.capacity() - pendingAudio.position();
            // When the data exactly fills pending, the loop breaks. The full chunk is only
            // enqueued on the next call, when capacity is 0.
            if (capacity >= remain) {
                break;
            }
            pendingAudio.put(data, offset, capacity);
            EncodeBuffer buffer = audioBuffer.obtain();
            if (null != buffer) {
                ByteBuffer byteBuffer = buffer.getBuffer();
                byteBuffer.position(0);
                // If obtain returned null, the chunk is dropped, but pending is still reset below.
                byteBuffer.put(pendingAudio.array(), 0, 4096);
                audioBuffer.enqueue(buffer);
            }
            pendingAudio.position(0);
            offset += capacity;
        }
        pendingAudio.put(data, offset, remain);
    }
}
