// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): receives recorded audio.
package com.lemon.faceu.openglfilter.movie;

/**
 * Receives chunks of recorded 16-bit PCM audio.
 */
public interface AudioDataListener {
    void onAudioData(byte[] data, int length, long timestamp, int flags);
}
