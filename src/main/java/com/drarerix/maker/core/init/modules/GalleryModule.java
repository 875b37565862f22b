package com.drarerix.maker.core.init.modules;

import android.content.Context;

import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.thread.ThreadPool;
import com.drarerix.maker.gallery.GalleryManager;
import com.drarerix.maker.gallery.GalleryStrings;
import com.drarerix.maker.gallery.GalleryThread;
import com.drarerix.maker.gallery.MediaFilter;
import com.drarerix.maker.gallery.MediaLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GalleryModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        // Only names starting with "faceu_" pass. The match is case-sensitive, and a null name
        // would throw.
        MediaFilter.instance.setNameFilter(new Function1<String, Boolean>() {
            @Override
            public Boolean invoke(String s) {
                return s.startsWith("faceu_");
            }
        });
        // Gallery tasks run on the shared ThreadPool under the name "gallery". Cancel hands the
        // runnable to ThreadPool unchanged, including null.
        GalleryManager.setTaskExecutor(new GalleryThread.TaskExecutor() {

            @Override
            public void execute(@NotNull Runnable runnable) {
                ThreadPool.execute(runnable, "gallery");
            }

            @Override
            public void cancel(@Nullable Runnable runnable) {
                ThreadPool.cancel(runnable);
            }
        });
        // Only logs the loaded count. It returns Unit.INSTANCE because the Kotlin function type
        // needs a return value.
        MediaLoader.instance.setOnLoadListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer size) {
                Logger.i("ModuleInit", "load media, size:" + size);
                return Unit.INSTANCE;
            }
        });
        // Gallery labels are given as string resource ids, not resolved text.
        GalleryStrings.instance.setCancelText(R.string.str_cancel);
        GalleryStrings.instance.setSelectAllText(R.string.str_select_all);
        GalleryStrings.instance.setUnselectAllText(R.string.str_unselect_all);
        GalleryStrings.instance.setSelectedCountText(R.string.gallery_pic_or_video_selected);
        GalleryStrings.instance.setAllMediaText(R.string.gallery_all_pic_and_video);
        GalleryStrings.instance.setAppNameText(R.string.new_app_name);
        GalleryStrings.instance.setFinishText(R.string.str_finish);
    }
}
