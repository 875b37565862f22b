package com.drarerix.maker.effect;

import com.lm.components.thread.event.Event;

/**
 * Posted by EffectController when the sticker panel is shown or hidden.
 */
public class EffectPanelStatusEvent extends Event {

    public boolean isShow;

    public EffectPanelStatusEvent(boolean isShow) {
        this.id = "EffectPanelStatusEvent";
        this.isShow = isShow;
    }
}
