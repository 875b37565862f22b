// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): keeps the image
// loader the filters load their textures with.
package com.lemon.faceu.openglfilter.config;

import com.lemon.faceu.sdk.image.ImageLoader;

/**
 * Where the GL filters get their images.
 */
public class FilterResourceLoader {
    public static ImageLoader imageLoader;

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }
}
