// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): reads frames back
// without a filter.
package com.lemon.faceu.openglfilter.reader;

/**
 * Reads frames back as they are.
 */
public class SimplePixelReader extends PixelReader {
}
