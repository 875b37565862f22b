/*
 * Supplies a GIF file path asynchronously as an RxJava Observable.
 */
package com.drarerix.maker.business.decorate.gif;

import io.reactivex.Observable;

public interface GifFactory {
    Observable<String> generateGif();
}
