// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): where a recorder asks for audio.
package com.lemon.faceu.openglfilter.movie;

/**
 * Connects a recorder's audio listener to the audio source and disconnects it.
 */
public interface AudioSourceCallback {
    void onAudioAvailable(AudioDataListener dataListener);

    void onAudioReleased(AudioDataListener dataListener);
}
