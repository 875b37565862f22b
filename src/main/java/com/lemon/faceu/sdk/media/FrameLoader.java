package com.lemon.faceu.sdk.media;

import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.TrackInfo;

import io.reactivex.Observable;

/**
 * Decodes the tracks of a media file into buffered frames that a player peeks and removes in
 * order: init, selectTracks, start, then peekFrame/remove, and stop/uninit at the end.
 */
public interface FrameLoader {
    /** Opens the file and reads its tracks. */
    void init();

    /** Closes the file; init may be called again. */
    void uninit();

    /** Indexes of all tracks of the file. */
    int[] getTrackIndexes();

    TrackInfo getTrackInfo(int trackIndex);

    /** Decodes only the count tracks of trackIndexes from offset. */
    void selectTracks(int[] trackIndexes, int offset, int count);

    /** Starts decoding in the background. */
    void start();

    /** Stops decoding; buffered frames stay. */
    void stop();

    /** Drops the buffered frames and decodes from the position (µs) on. */
    void seek(long position);

    /** Whether a frame of a selected track is buffered. */
    boolean isFrameReady();

    /** The next buffered frame of the track, left in place, or null. */
    FrameInfo peekFrame(int trackIndex);

    /** Removes the next buffered frame of the track. */
    void remove(int trackIndex);

    /**
     * Emits the number of buffered frames once every given track (with none given: any selected
     * track) has one; completes without emitting when decoding has ended and none is left; fails
     * with the decoding error.
     */
    Observable<Integer> waitFrames(int... trackIndexes);
}
