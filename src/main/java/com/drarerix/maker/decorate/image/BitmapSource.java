/*
 * Supplies bitmaps as an RxJava Observable stream.
 */
package com.drarerix.maker.decorate.image;

import android.graphics.Bitmap;

import io.reactivex.Observable;

public interface BitmapSource {
    Observable<Bitmap> getBitmapStream();
}
