// Stand-in for the GL filter library's image SDK (not served): the loader the app lends the filters.
package com.lemon.faceu.sdk.image;

import android.graphics.Bitmap;

/**
 * Loads and decodes the images the GL filters use.
 */
public interface ImageLoader {

    /**
     * Receives a loaded image, or null when it could not be loaded.
     */
    interface Callback {
        void onLoaded(String path, Bitmap bitmap);
    }

    void loadImage(String path, Callback callback);

    Bitmap loadBitmapSync(ImageType engineType, String path);

    void decodeImage(String path, byte[] byteArray, int startOffset, int len, Callback callback);

    void loadNamedImage(String name, Callback callback);
}
