// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): draws a swinging sticker
// effect; with no GL here it passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.swing;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The filter of a swinging sticker effect, made from its folder and configuration.
 */
public class SwingFilter extends BaseFilter {
    private final String path;
    private final SwingConfig config;

    public SwingFilter(String path, SwingConfig config) {
        this.path = path;
        this.config = config;
    }
}
