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

    private static final java.util.concurrent.atomic.AtomicLong nextEnginePtr = new java.util.concurrent.atomic.AtomicLong(1);

    private final long enginePtr = nextEnginePtr.getAndIncrement();
    private final java.util.List<Long> externalEngines = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Map<String, Float> percentages = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String clientState;
    private volatile boolean paused;
    private volatile boolean audioEnabled = true;
    private volatile android.graphics.RectF stickerRect = new android.graphics.RectF();
    private volatile int screenWidth;
    private volatile int screenHeight;
    private volatile String textEditorContent;
    private volatile String location;

    /** The native engine this wrapper drives (the stand-in's is a number unique to the wrapper). */
    public long getEnginePtr() {
        return enginePtr;
    }

    /** Where the engine runs: "camera" or "album". */
    public void setClientState(String state) {
        clientState = state;
    }

    /** Adds an engine (a middleware handle) whose effects this engine draws too. */
    public void registerExternalEngine(long handle) {
        externalEngines.add(handle);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Whether the effects' sounds play. */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    /** Turns the effect unzipped at this path on or off; a status with no path (the detection's) has nothing to turn. */
    public void setEffectEnabled(String path, boolean enabled) {
        if (path == null) {
            return;
        }
        if (enabled) {
            disabledPaths.remove(path);
        } else {
            disabledPaths.add(path);
        }
    }

    /** Sets the strength (0 to 1) of the adjustable part named by the key, e.g. "Internal_Filter". */
    public void setPercentage(String key, float value) {
        percentages.put(key, value);
    }

    /** The area of the screen the stickers are drawn in. */
    public void setStickerRect(float left, float top, float width, float height) {
        stickerRect = new android.graphics.RectF(left, top, left + width, top + height);
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** The text a text sticker shows. */
    public void setTextEditorContent(String text) {
        textEditorContent = text;
    }

    /** The city a location sticker shows. */
    public void setLocation(String city) {
        location = city;
    }

    /** A tap on a sticker's icon; the stand-in draws no sticker to react. */
    public void onTouchIcon() {
    }

    /** Touches on an interactive sticker; the stand-in draws no sticker to react. */
    public void onMultiTouch(int type, int[] pointerIds, int[] actions, float[] x, float[] y, float[] xDist,
            float[] yDist, long timeDist) {
    }

    /** Runs sound through the effect's voice change; the stand-in's has none and returns it as is. */
    public short[] renderSoundData(short[] samples, int source) {
        return samples;
    }
}
