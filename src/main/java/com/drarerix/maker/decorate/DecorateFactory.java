package com.drarerix.maker.decorate;

import com.drarerix.maker.decorate.callback.EffectCallback;
import com.drarerix.maker.decorate.callback.EffectLifecycle;

/**
 * Hands the gallery editor the effect edit panel and the share helper that the camera registers
 * at start-up, so the editor does not depend on the camera's classes.
 */
public class DecorateFactory {
    private static final DecorateFactory INSTANCE = new DecorateFactory();

    private EffectLifecycle effectEditPanel;
    private EffectCallback shareHelper;

    public static DecorateFactory getInstance() {
        return INSTANCE;
    }

    public void register(EffectLifecycle panel) {
        effectEditPanel = panel;
    }

    public void register(EffectCallback helper) {
        shareHelper = helper;
    }

    /** The registered effect edit panel, or null when none was registered. */
    public EffectLifecycle createEffectEditPanel() {
        return effectEditPanel;
    }

    /** The registered share helper, or null when none was registered. */
    public EffectCallback createShareHelper() {
        return shareHelper;
    }
}
