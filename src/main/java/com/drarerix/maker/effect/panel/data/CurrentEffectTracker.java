/*
 * Keeps the id of the current effect, starting from CommonConfig's initial id, and counts how many
 * times in a row that same id is selected again. onEffectSelected compares against the stored id,
 * which only setCurrentEffectId changes, so callers set it themselves. A different id zeroes the
 * count and notifies every registered listener; the same id adds one to the count.
 */
package com.drarerix.maker.effect.panel.data;

import com.drarerix.maker.common.config.CommonConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 单独记录当前特效的情况
 */
public class CurrentEffectTracker {
    private long currentEffectId;

    /**
     * Counts repeat selections of the stored id; for example, with current id 7, selecting 7 three
     * times gives 3, and any other id resets it to 0.
     */
    private int sameEffectCount;

    private List<EffectChangeListener> listeners;

    public long getCurrentEffectId() {
        return currentEffectId;
    }

    public void setCurrentEffectId(long currentEffectId) {
        this.currentEffectId = currentEffectId;
    }

    public int getSameEffectCount() {
        return sameEffectCount;
    }

    // 重置状态
    public void resetAndNotify(long effectId) {
        // Notifies listeners with the given id but does not store it as current.
        sameEffectCount = 0;
        for (EffectChangeListener listener : listeners) {
            listener.onEffectIdChanged(effectId);
        }
    }

    public void onEffectSelected(long effectId) {
        if (effectId != currentEffectId) {
            sameEffectCount = 0;
            for (EffectChangeListener listener : listeners) {
                listener.onEffectIdChanged(effectId);
            }
        } else {
            sameEffectCount++;
        }
    }

    public CurrentEffectTracker() {
        currentEffectId = CommonConfig.getInitialEffectId();
        listeners = new ArrayList<>();
    }

    public boolean addListener(EffectChangeListener listener) {
        // Null and already registered listeners are refused with false, so one listener is called
        // once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeListener(EffectChangeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
            return true;
        } else {
            return false;
        }
    }

    public interface EffectChangeListener {
        void onEffectIdChanged(long effectId);
    }
}
