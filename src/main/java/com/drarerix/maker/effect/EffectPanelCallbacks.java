package com.drarerix.maker.effect;

import android.animation.Animator;
import android.support.annotation.Nullable;

/**
 * Callbacks the sticker panel (EffectController) asks of its host.
 */
public class EffectPanelCallbacks {

    /** The host's business-sticker bar, which moves with the panel. */
    public interface StickerBarHost {

        /** Whether the bar may show now (no other panel open). */
        boolean canShowStickerBar();

        /** Played when the panel opens, or null. */
        @Nullable
        Animator createEnterAnimator();

        /** Played when the panel closes, or null. */
        @Nullable
        Animator createExitAnimator();

        /** Puts the bar back where it stands without the panel. */
        void resetAnimation();
    }
}
