package com.lemon.faceu;

import com.lemon.pieffect.EffectEngineWrapper;

/**
 * Makes the effect engines of the editors: each editor and each compose gets its own engine.
 */
public final class EngineManager {

    private EngineManager() {
    }

    /** A new engine, not yet initialised. */
    public static EffectEngineWrapper getEngineWrapper() {
        return new EffectEngineWrapper();
    }

    /** Initialises the engine with the effect resources in the directory. */
    public static void initEngine(String resourceDir, EffectEngineWrapper engine) {
        engine.init(resourceDir);
    }

    /** Whether the old effect engine runs beside the new one; this build has only the new one. */
    public static boolean isOldEngineSupported() {
        return false;
    }
}
