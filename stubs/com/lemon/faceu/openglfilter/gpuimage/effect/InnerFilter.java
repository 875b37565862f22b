// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): an effect's own
// colour filter; with no GL here it passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The colour filter that comes with an effect, left out while the user's own filter is on.
 */
public class InnerFilter extends BaseFilter {
}
