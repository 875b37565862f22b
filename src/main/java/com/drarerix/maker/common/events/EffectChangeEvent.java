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

    /** The effect's ratio limit (EffectInfo ratioLimited), 0 for none. */
    public int rateTemplateId;

    public int effectType;

    /** A game effect (EffectInfo isGame == 1). */
    public boolean isGameEffect;

    public boolean isFavorite;

    public boolean isUpdate;

    /** With -413 (no effect): the panel's selection is reset too. */
    public boolean needResetEffect;

    public String effectDesc;

    public int effectSource;

    public long effectTime;

    /** The effect's extra JSON (EffectInfo tagExtra). */
    public String extra;

    /** Panel load state for the camera's error/retry views: 2 error, 3 retry, 0 none. */
    public int type;

    /** 3 for a template sticker (the panel closes), 0 otherwise; no sender knows it yet. */
    public int templateType;

    /** The effect changes the MV state (refused in follow-shot mode); no sender knows it yet. */
    public boolean hasContainSeg;

    /** The effect changes the mirror state (refused in follow-shot mode); no sender knows it yet. */
    public boolean needSave;

    /**
     * Only id and dLH are set here; every payload field stays false, 0 or null until the sender
     * assigns it.
     */
    public EffectChangeEvent() {
        this.id = "EffectChangeEvent";
        this.dLH = EventType.UI;
    }
}
