// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): reshapes faces;
// with no GL here it passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.distortion;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The face distortion of an effect.
 */
public class DistortionFilter extends BaseFilter {
}
