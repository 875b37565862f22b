package com.lemon.faceu.plugin.camera.render;

import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.decorate.FuFrameGLSurfaceView;

/**
 * An editor's renderer: draws the frames on its surface with the effects applied to them.
 */
public interface FrameRenderer extends Renderer {
    void setSurfaceView(FuFrameGLSurfaceView surfaceView);

    void startRender();

    void stopRender();

    void release();

    /** What the applied effects need detected, e.g. "face|". */
    void setDetectFlags(String flags);

    void setMaxFaceCount(int count);

    /** Applies an effect, in the slot of its type. */
    void applyEffect(EffectSetting setting);

    /** Takes the sticker off (the effect id is -413 when none is chosen). */
    void resetEffect(long effectId);

    /** Sets the strength (0 to 1) of the adjustable part named by the key. */
    void setPercentage(String key, float value);

    /** The engine was made anew: applies the effects to it again. */
    void resetEngine();
}
