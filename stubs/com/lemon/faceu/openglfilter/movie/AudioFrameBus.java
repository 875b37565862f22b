// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): hands the microphone's audio to its listeners. No microphone is read here, so no audio
// arrives and recordings are silent.
package com.lemon.faceu.openglfilter.movie;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the recorded audio.
 */
public class AudioFrameBus {
    public static final AudioFrameBus instance = new AudioFrameBus();

    private final List<AudioDataListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AudioDataListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioDataListener listener) {
        listeners.remove(listener);
    }
}
