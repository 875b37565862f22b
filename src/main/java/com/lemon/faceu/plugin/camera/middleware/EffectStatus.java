package com.lemon.faceu.plugin.camera.middleware;

/**
 * The state of one applied effect: its type, id, unzip path and version, whether it is switched
 * off, and what it needs detected ("face", "body", ... joined by "|").
 */
public class EffectStatus {
    private final int type;
    private final int effectId;
    private final String path;
    private final int version;
    private final boolean disable;
    private final String detectFlags;

    public EffectStatus(int type, int effectId, String path, int version, boolean disable, String detectFlags) {
        this.type = type;
        this.effectId = effectId;
        this.path = path;
        this.version = version;
        this.disable = disable;
        this.detectFlags = detectFlags;
    }

    public int getType() {
        return type;
    }

    public int getEffectID() {
        return effectId;
    }

    public String getPath() {
        return path;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDisable() {
        return disable;
    }

    public String getDetectFlags() {
        return detectFlags;
    }
}
