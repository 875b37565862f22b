package com.lemon.faceu.plugin.camera.middleware;

/**
 * Something whose strength the user sets with the level bar: the chosen filter, makeup or other
 * adjustable effect.
 */
public interface StrengthAdjustable {
    /** Sets the level, 0 to 100. */
    void setStrength(int level);

    /** The id the level is stored under, or null when nothing adjustable is chosen. */
    String getFilterId();

    /** The effect type being adjusted, 0 when none. */
    int getType();
}
