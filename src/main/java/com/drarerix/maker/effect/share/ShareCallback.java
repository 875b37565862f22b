package com.drarerix.maker.effect.share;

/**
 * What the camera hears from the sticker unlock share panel (EffectSharePanel).
 */
public interface ShareCallback {

    /** The share list slid up over the card. */
    void onShare();

    /** The share list slid away and the card shows again. */
    void onDismiss();

    /** The panel asks to be closed. */
    void exit();

    /** A share finished: whether the sticker is now unlocked and whether to apply it. */
    void onShareResult(boolean unlockPending, boolean applyPending);
}
