// Stand-in for the GL media SDK (com.lemon.faceu.openglfilter, not served): the voice changer
// between the microphone and the recorder; the stand-in keeps the audio source callback and the
// mute switch and changes no sound.
package com.lemon.faceu.openglfilter.movie;

/**
 * The voice changer's audio source and mute switch.
 */
public class VoiceChangeManager {
    private static final VoiceChangeManager INSTANCE = new VoiceChangeManager();

    private volatile AudioSourceCallback audioSourceCallback;
    private volatile boolean muteMode;

    public static VoiceChangeManager getInstance() {
        return INSTANCE;
    }

    /** The callback that connects recorders' audio listeners through the voice changer; null to drop it. */
    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public void setMuteMode(boolean mute) {
        muteMode = mute;
    }
}
