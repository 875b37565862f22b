package com.lemon.faceu.filter.body;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.pieffect.EffectEngineWrapper;

/**
 * The body reshape rule of the effect statuses: when the engine reports the body reshape effect
 * (type 21) again, the saved body values are sent to it once more.
 */
public final class BodyReshapeRules {
    public static final BodyReshapeRules instance = new BodyReshapeRules();

    private static final int TYPE_BODY = 21;

    private BodyReshapeRules() {
    }

    public void apply(EffectEngineWrapper engine, int type) {
        if (engine == null || type != TYPE_BODY) {
            return;
        }
        FilterDataManager.getInstance().refreshSkeleton();
    }
}
