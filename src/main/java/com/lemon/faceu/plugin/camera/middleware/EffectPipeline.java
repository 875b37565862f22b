package com.lemon.faceu.plugin.camera.middleware;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.plugin.camera.render.FrameRenderer;

/**
 * The face-model filter of a new-engine effect: its strength is the level the user sets for the
 * effect's face model (params "faceModelName"), passed to the renderer under that name.
 */
public class EffectPipeline implements GpuFilterInfo {
    private String faceModelName;
    private FrameRenderer renderer;
    private int level = 100;

    public void setFaceModelName(String faceModelName) {
        this.faceModelName = faceModelName;
    }

    public void setRenderer(FrameRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public String getFilterId() {
        return faceModelName;
    }

    @Override
    public String getFilterKey() {
        return faceModelName;
    }

    /** Adjustable once the effect names its face model. */
    @Override
    public boolean isIntensityAdjustable() {
        return faceModelName != null;
    }

    @Override
    public void setIntensity(int level) {
        this.level = level;
        if (renderer != null && faceModelName != null) {
            renderer.setPercentage(faceModelName, level / 100f);
        }
    }

    @Override
    public float getFilterStrength() {
        return level / 100f;
    }
}
