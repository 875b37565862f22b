package com.drarerix.maker.decorate.image;

import android.graphics.Bitmap;

import io.reactivex.i;

/**
 * Implementations supply their bitmaps through the returned stream type.
 */
public interface BitmapSource {
    i<Bitmap> getBitmapStream();
}
