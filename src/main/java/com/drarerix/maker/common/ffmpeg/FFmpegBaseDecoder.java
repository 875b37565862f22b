package com.drarerix.maker.common.ffmpeg;

import android.util.SparseArray;

import com.lemon.faceu.sdk.media.FrameLoadException;
import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.TrackInfo;
import com.lemon.media.decoder.MediaNativeDecoder;
import com.drarerix.maker.common.utlis.BufferPool;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * The frame buffer side of an FFmpeg decoder: opens the file through MediaNativeDecoder, keeps the
 * decoded frames per track in frameLists (guarded by frameLock) and hands them to the player.
 * Subclasses decode into frameLists between startDecoding and stopDecoding.
 */
public abstract class FFmpegBaseDecoder implements FrameSource {
    protected final String filePath;
    protected long nativeHandle;
    protected final Object frameLock = new Object();
    /** Buffered frames by track index; guarded by frameLock. */
    protected final SparseArray<List<FrameInfo>> frameLists = new SparseArray<>();
    /** Bytes of the buffered frames; guarded by frameLock. */
    protected long bufferedBytes;
    /** Whether every selected track has ended; guarded by frameLock. */
    protected boolean decodeFinished;
    /** The error that stopped decoding, or null; guarded by frameLock. */
    protected FrameLoadException decodeError;
    /** The selected tracks, or null before selectTracks. */
    protected int[] trackIndexes;
    protected BufferPool bufferPool;
    private int outputWidth;
    private int outputHeight;

    /**
     * The native decoder is told to buffer about bufferDurationUs or bufferBytes; the stand-in
     * decoder keeps three frames a track instead.
     */
    public FFmpegBaseDecoder(String filePath, int bufferDurationUs, int bufferBytes) {
        this.filePath = filePath;
    }

    public abstract void startDecoding();

    public abstract void stopDecoding();

    @Override
    public synchronized void init() {
        nativeHandle = MediaNativeDecoder.createDecoder(filePath);
        if (nativeHandle == 0) {
            throw new FFmpegFrameLoadException(MediaNativeDecoder.ERROR_OPEN, 0, "failed to open " + filePath);
        }
        if (outputWidth > 0 && outputHeight > 0) {
            MediaNativeDecoder.setOutputSize(nativeHandle, outputWidth, outputHeight);
        }
        trackIndexes = null;
        synchronized (frameLock) {
            frameLists.clear();
            bufferedBytes = 0;
            decodeFinished = false;
            decodeError = null;
        }
    }

    @Override
    public synchronized void uninit() {
        stopDecoding();
        if (nativeHandle != 0) {
            MediaNativeDecoder.releaseDecoder(nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    public synchronized void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        if (nativeHandle != 0) {
            MediaNativeDecoder.setOutputSize(nativeHandle, width, height);
        }
    }

    @Override
    public int[] getTrackIndexes() {
        int[] indexes = new int[MediaNativeDecoder.getTrackCount(nativeHandle)];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        return indexes;
    }

    /** The selected tracks, or all tracks before any is selected. */
    protected int[] getConcernedTracks() {
        return trackIndexes != null ? trackIndexes : getTrackIndexes();
    }

    @Override
    public TrackInfo getTrackInfo(int trackIndex) {
        TrackInfo info = new TrackInfo();
        long result = MediaNativeDecoder.getTrackInfo(nativeHandle, trackIndex, info);
        if (result != 0L) {
            throw new FFmpegFrameLoadException(result, "failed to read track " + trackIndex);
        }
        return info;
    }

    @Override
    public void selectTracks(int[] indexes, int offset, int count) {
        int[] selected = new int[count];
        System.arraycopy(indexes, offset, selected, 0, count);
        trackIndexes = selected;
    }

    @Override
    public void start() {
        startDecoding();
    }

    @Override
    public void stop() {
        stopDecoding();
    }

    /** Stores the error that ended decoding and wakes the waiters. */
    protected void reportError(FrameLoadException error) {
        synchronized (frameLock) {
            decodeError = error;
            frameLock.notifyAll();
        }
    }

    @Override
    public boolean isFrameReady() {
        synchronized (frameLock) {
            return countFrames(getConcernedTracks(), false) > 0;
        }
    }

    @Override
    public FrameInfo peekFrame(int trackIndex) {
        synchronized (frameLock) {
            List<FrameInfo> frames = frameLists.get(trackIndex);
            return frames == null || frames.isEmpty() ? null : frames.get(0);
        }
    }

    /** The removed frame's buffer goes back to the pool, so renderers must copy what they keep. */
    @Override
    public void remove(int trackIndex) {
        synchronized (frameLock) {
            List<FrameInfo> frames = frameLists.get(trackIndex);
            if (frames != null && !frames.isEmpty()) {
                FrameInfo frame = frames.remove(0);
                bufferedBytes -= frame.len;
                bufferPool.recycle(frame.data);
            }
            // wakes a decode thread waiting for room
            frameLock.notifyAll();
        }
    }

    @Override
    public Observable<Integer> waitFrames(final int... indexes) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        synchronized (frameLock) {
                            frameLock.notifyAll();
                        }
                    }
                });
                boolean all = indexes != null && indexes.length > 0;
                synchronized (frameLock) {
                    while (!emitter.isDisposed()) {
                        int[] tracks = all ? indexes : getConcernedTracks();
                        int count = countFrames(tracks, all && !decodeFinished);
                        if (count > 0) {
                            emitter.onNext(count);
                            return;
                        }
                        if (decodeError != null) {
                            emitter.tryOnError(decodeError);
                            return;
                        }
                        if (decodeFinished) {
                            emitter.onComplete();
                            return;
                        }
                        frameLock.wait();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Buffered frames of the tracks; with everyTrack, 0 unless each track has one. Caller holds
     * frameLock.
     */
    private int countFrames(int[] tracks, boolean everyTrack) {
        int count = 0;
        for (int track : tracks) {
            List<FrameInfo> frames = frameLists.get(track);
            int size = frames == null ? 0 : frames.size();
            if (size == 0 && everyTrack) {
                return 0;
            }
            count += size;
        }
        return count;
    }
}
