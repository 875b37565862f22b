package com.drarerix.maker.effect.helper;

import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.effect.EffectController;

/**
 * Keeps the camera's sticker panel in step with the sticker the camera applies: the panel's
 * selection follows every change, and a template sticker (which fills the screen) closes it.
 */
public class EffectPanelHelper {

    private final EffectController panel;

    private boolean templateMode;

    public EffectPanelHelper(EffectController panel) {
        this.panel = panel;
    }

    /** Whether the sticker being applied is a template sticker. */
    public void setTemplateMode(boolean templateMode) {
        this.templateMode = templateMode;
    }

    public void onEffectChanged(EffectChangeEvent event) {
        panel.resetEffect(event.mEffectId);
        if (templateMode && panel.isShowing()) {
            panel.hide(true);
        }
    }
}
