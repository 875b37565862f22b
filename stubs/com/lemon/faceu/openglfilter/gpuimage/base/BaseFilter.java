// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the base of the
// GL filters; with no GL here a filter passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.base;

/**
 * A GL filter that draws its input unchanged.
 */
public class BaseFilter {
}
