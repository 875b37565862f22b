// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): reads frames back
// through a filter; with no GL here the filter passes the frame unchanged.
package com.lemon.faceu.openglfilter.reader;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * Reads frames back through a filter.
 */
public class FilterPixelReader extends PixelReader {
    private final BaseFilter filter;

    public FilterPixelReader(BaseFilter filter) {
        this.filter = filter;
    }
}
