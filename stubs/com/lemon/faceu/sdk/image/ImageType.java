// Stand-in for the GL filter library's image SDK (not served): who asks for an image.
package com.lemon.faceu.sdk.image;

/**
 * The engine an image is loaded for.
 */
public enum ImageType {
    FILTER, EFFECT
}
