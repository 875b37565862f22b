package com.drarerix.maker.business.decorate.gif;

import io.reactivex.i;

/**
 * Supplies a generated gif. Its String result is used as the gif file path when sharing.
 */
public interface GifFactory {
    i<String> generateGif();
}
