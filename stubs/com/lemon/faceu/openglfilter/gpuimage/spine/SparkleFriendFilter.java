// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): draws sparkles shared between faces;
// with no GL here it passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.spine;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The filter that draws sparkles shared between faces.
 */
public class SparkleFriendFilter extends BaseFilter {
}
