/*
 * Wires the gallery component to the app: a name filter, a thread pool executor for file deletion,
 * a logger for loaded media counts and the string resources the gallery shows.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;

import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.thread.ThreadPool;
import com.drarerix.maker.gallery.ExecutorRegistrationKt;
import com.drarerix.maker.gallery.FileDeleter;
import com.drarerix.maker.gallery.GalleryStrings;
import com.drarerix.maker.gallery.IntCallbackHolder;
import com.drarerix.maker.gallery.TextFilterHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GalleryModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        TextFilterHolder.INSTANCE.setCallback(new Function1<String, Boolean>() {
            @Override
            public Boolean invoke(String s) {
                // Accepts a name only when it starts with the given prefix; the string must be
                // non-null, since startsWith is called on it directly.
                return s.startsWith("faceu_");
            }
        });
        ExecutorRegistrationKt.register(new FileDeleter.Executor() {

            @Override
            public void execute(@NotNull Runnable runnable) {
                // Deletion work runs as a pool task named gallery, and cancel passes the same
                // runnable to ThreadPool.cancel.
                ThreadPool.execute(runnable, "gallery");
            }

            @Override
            public void cancel(@Nullable Runnable runnable) {
                ThreadPool.cancel(runnable);
            }
        });
        IntCallbackHolder.INSTANCE.setCallback(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer size) {
                Logger.i("ModuleInit", "load media, size:" + size);
                return Unit.INSTANCE;
            }
        });
        // Each setter receives an Android string resource id, so the value is an int id rather
        // than resolved text.
        GalleryStrings.INSTANCE.setCancel(R.string.str_cancel);
        GalleryStrings.INSTANCE.setSelectAll(R.string.str_select_all);
        GalleryStrings.INSTANCE.setUnselectAll(R.string.str_unselect_all);
        GalleryStrings.INSTANCE.setSelectTitleCount(R.string.gallery_pic_or_video_selected);
        GalleryStrings.INSTANCE.setImagesVideos(R.string.gallery_all_pic_and_video);
        GalleryStrings.INSTANCE.setFaceuDir(R.string.new_app_name);
        GalleryStrings.INSTANCE.setCropConfirm(R.string.str_finish);
    }
}
