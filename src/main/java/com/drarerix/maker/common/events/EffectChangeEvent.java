package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * effect在操作时发出
 */
public class EffectChangeEvent extends Event {
    public String effectPath;

    public boolean needDownload;

    public long mEffectId;

    public String effectDisplayName;

    public int effectIndex;

    public boolean isSelected;

    public int effectState;

    public int effectType;

    public boolean isLocal;

    public boolean isFavorite;

    public boolean isUpdate;

    public boolean isRecommended;

    public String effectDesc;

    public int effectSource;

    public long effectTime;

    /**
     * Only id and dLH are set here; every payload field stays false, 0 or null until the sender
     * assigns it.
     */
    public EffectChangeEvent() {
        this.id = "EffectChangeEvent";
        this.dLH = EventType.UI;
    }
}
