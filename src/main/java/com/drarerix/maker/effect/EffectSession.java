package com.drarerix.maker.effect;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;

/**
 * The sticker now applied on the camera: its id and extra, whether its sound plays, whether the
 * camera is paused, and the panel item views that show each sticker.
 */
public class EffectSession {
    private static final EffectSession INSTANCE = new EffectSession();

    private final LongSparseArray<View> effectViews = new LongSparseArray<>();
    private long effectId = -413L;
    private String effectExtra;
    private boolean soundEnabled = true;
    private boolean paused;

    public static EffectSession getInstance() {
        return INSTANCE;
    }

    /** Keeps the panel item view showing this sticker. */
    public void attachEffectView(long id, View view) {
        effectViews.put(id, view);
    }

    public void detachEffectView(long id) {
        effectViews.remove(id);
    }

    public void setEffectId(long id) {
        effectId = id;
    }

    public void setEffectExtra(String extra) {
        effectExtra = extra;
    }

    /** Whether the sticker's sound plays; the context is the camera's. */
    public void setSoundEnabled(Context context, boolean enabled) {
        soundEnabled = enabled;
    }

    /** A volume key turns the sticker's sound back on. */
    public void onVolumeKey() {
        soundEnabled = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
