package com.drarerix.maker.effect.music;

/**
 * What the camera hears from the music switch of music stickers.
 */
public interface MusicEffectCallback {

    /** The switch appeared (a music sticker was applied). */
    void onShow();

    /** The music was switched back on: the recorder must record sound. */
    void onEnableAudio();

    /** The sticker has no music. */
    void onStateNone();

    /** The sticker's music plays. */
    void onStateOn();

    /** The sticker's music is switched off. */
    void onStateOff();
}
