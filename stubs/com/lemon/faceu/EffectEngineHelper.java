// Stand-in for the effect engine's set-up helper (not served): records the switches, the model
// load and the data-ready flag the app gives it; no native engine runs here.
package com.lemon.faceu;

/**
 * Set-up of the effect engine.
 */
public class EffectEngineHelper {
    public static volatile boolean multiEngine;
    public static volatile boolean useEngineContext;
    public static volatile String modelDir;
    public static volatile boolean engineDataReady;

    public static void configure(boolean multi, boolean useContext) {
        multiEngine = multi;
        useEngineContext = useContext;
    }

    /** The model is loaded once per process. */
    public static boolean needLoadModel() {
        return modelDir == null;
    }

    public static int getModelType() {
        return 0;
    }

    public static void loadModel(String dir, int modelType) {
        modelDir = dir;
    }

    public static void setEngineDataReady(boolean ready) {
        engineDataReady = ready;
    }
}
