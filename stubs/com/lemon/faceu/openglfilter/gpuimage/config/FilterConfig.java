// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): page state the
// app tells the filters.
package com.lemon.faceu.openglfilter.gpuimage.config;

/**
 * State the GL filters read.
 */
public class FilterConfig {
    /** Set once the main page has been resumed. */
    public static volatile boolean pageResumed;
}
