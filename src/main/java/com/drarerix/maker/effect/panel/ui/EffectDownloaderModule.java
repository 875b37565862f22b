/*
 * Exposes the view's EffectDownloader as a provided dependency; a null from getEffectDownloader
 * makes checkNotNull throw a NullPointerException instead of passing null on.
 */
package com.drarerix.maker.effect.panel.ui;

import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader;

import dagger.internal.Preconditions;

public final class EffectDownloaderModule {
    public static EffectDownloader provideEffectDownloader(BaseEffectView baseEffectView) {
        return Preconditions.checkNotNull(baseEffectView.getEffectDownloader(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
