package com.drarerix.maker.common.filter;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The GL filter that draws the watermark onto recorded frames, turned to the given rotation.
 */
public class RotationFilter extends BaseFilter {
    private final int watermarkType;
    private final int rotation;

    public RotationFilter(int watermarkType, int rotation) {
        this.watermarkType = watermarkType;
        this.rotation = rotation;
    }
}
