package com.lemon.faceu.plugin.camera.middleware;

import java.util.List;

/**
 * Told the status of every effect the renderer has applied, each time that set changes.
 */
public interface EffectConfig {
    void onEffectStatusChanged(List<EffectStatus> statusList);
}
