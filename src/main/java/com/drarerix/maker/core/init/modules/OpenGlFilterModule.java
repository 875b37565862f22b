/*
 * Initialises the OpenGL filter layer with the render config and gives its resource loader an
 * image loader backed by ImageCache, then initialises FilterDataManager once that loader is set.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.openglfilter.config.FilterGlobalConfig;
import com.lemon.faceu.openglfilter.config.FilterResourceLoader;
import com.lemon.faceu.sdk.image.ImageLoader;
import com.lemon.faceu.sdk.image.ImageType;
import com.lm.components.imagecache.ImageCache;
import com.drarerix.maker.common.render.RenderConfig;

import org.jetbrains.annotations.NotNull;

public class OpenGlFilterModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        FilterGlobalConfig.init(context, RenderConfig.getInstance());
        FilterResourceLoader.setImageLoader(new ImageLoader() {
            @Override
            public void loadImage(@NotNull final String path, @NotNull final ImageLoader.Callback callback) {
                ImageCache.loadBitmap(context, path, new ImageCache.ImageLoadCallback() {
                    @Override
                    public void onSuccess(@NotNull String loadedPath, @NotNull Bitmap bitmap) {
                        // The callback gets the path that was requested, not the loadedPath
                        // ImageCache reports; a failed load is signalled as a null bitmap for the
                        // same path.
                        callback.onLoaded(path, bitmap);
                    }

                    @Override
                    public void onFailed() {
                        callback.onLoaded(path, null);
                    }
                });
            }

            @Override
            public Bitmap loadBitmapSync(@NotNull ImageType engineType, @NotNull String path) {
                // Synchronous loads ignore the image type and fetch by path only.
                return ImageCache.getBitmap(context, path);
            }

            @Override
            public void decodeImage(@NotNull String path, @NotNull byte[] byteArray, int startOffset, int len, @NotNull ImageLoader.Callback callback) {
                // Decoding runs only when the slice fits: a 100-byte array with offset 40 and
                // length 60 needs 100 bytes and decodes, while length 61 would need 101 and yields
                // null. The callback fires synchronously in both cases.
                boolean isValidArray = byteArray.length >= startOffset + len;
                callback.onLoaded(path, isValidArray ? BitmapFactory.decodeByteArray(byteArray, startOffset, len) : null);
            }

            @Override
            public void loadNamedImage(@NotNull String name, @NotNull ImageLoader.Callback callback) {
            }
        });

        FilterDataManager.init(context);
    }
}
