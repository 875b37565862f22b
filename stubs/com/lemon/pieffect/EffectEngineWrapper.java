// Stand-in for the native effect engine wrapper (com.lemon.pieffect): holds the switches the app
// sets on the engine; no native engine runs here.
package com.lemon.pieffect;

/**
 * Stand-in for the effect engine wrapper.
 */
public class EffectEngineWrapper {

    private static volatile boolean maleMakeupEnabled = true;

    /** Loads the engine's resources from the directory (the stand-in loads nothing). */
    public void init(String resourceDir) {
    }

    /** Message id of an engine error. */
    public static final long EFFECT_ERROR_MSG = 0x2b;

    private static volatile MessageHandler messageHandler;

    /** Receives the engine's messages; returns whether it consumed one. */
    public interface MessageHandler {
        boolean onMessage(long msgId, long errCode, long engineType, String path);
    }

    /** Where the engine sends its messages. */
    public static void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    private static volatile OnRecordCommandListener recordCommandListener;

    /** Receives the record commands a game sticker's script gives. */
    public interface OnRecordCommandListener {
        void onStartRecordCommand();

        void onEndRecordCommand();

        void onStopRecordCommand();

        void onPauseRecordCommand();

        void onResumeRecordCommand();
    }

    /** Where the engine sends record commands; null stops sending them. */
    public static void setOnRecordCommondListener(OnRecordCommandListener listener) {
        recordCommandListener = listener;
    }

    private static final java.util.Map<String, Integer> composerValues = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Set<String> disabledPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Sets the strength of one beauty, body or face reshape node, by its key. */
    public static void setComposerValue(String key, int value) {
        composerValues.put(key, value);
    }

    /** The strength last set for the key, or -1. */
    public static int getComposerValue(String key) {
        Integer value = composerValues.get(key);
        return value == null ? -1 : value;
    }

    /** Turns the effects at these unzipped paths on or off, e.g. while comparing. */
    public static void setEffectsEnabled(java.util.List<String> paths, boolean enabled) {
        if (enabled) {
            disabledPaths.removeAll(paths);
        } else {
            disabledPaths.addAll(paths);
        }
    }

    /** The paths whose effects are off now. */
    public static java.util.Set<String> getDisabledPaths() {
        return disabledPaths;
    }

    /** Whether the engine applies makeup to faces it takes for male. */
    public static void setMaleMakeupEnabled(boolean enabled) {
        maleMakeupEnabled = enabled;
    }
}
