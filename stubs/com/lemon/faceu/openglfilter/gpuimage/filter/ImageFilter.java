// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): an image filter.
package com.lemon.faceu.openglfilter.gpuimage.filter;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * A filter drawn over the whole frame.
 */
public class ImageFilter extends BaseFilter {
}
