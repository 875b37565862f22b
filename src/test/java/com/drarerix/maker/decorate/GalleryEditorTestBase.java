package com.drarerix.maker.decorate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.drarerix.maker.AppTestBase;
import com.drarerix.maker.core.camera.DeeplinkDecorator;
import com.drarerix.maker.core.camera.EffectDecorator;
import com.lemon.faceu.editor.panel.data.EditData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Base of the gallery editor tests: the editor opened on a picked file the way the camera's gallery
 * pick opens it (MultiCameraFragment.openGallery). Each editor has its own test class, so each runs
 * in a fresh process (the app keeps process-wide singletons).
 */
public abstract class GalleryEditorTestBase extends AppTestBase {

    /** type is the gallery's media type: 0 a picture, 1 a video. */
    static ActivityDecorateGalleryBase openEditor(int type, String path) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DecorateFactory.getInstance().register(new EffectDecorator());
        DecorateFactory.getInstance().register(new DeeplinkDecorator());
        Intent intent = new Intent(app, ActivityDecorateGalleryBase.class);
        intent.putExtra("edit_data", new EditData(type, path, false, "", 0, "", "import_album"));
        ActivityDecorateGalleryBase editor = Robolectric.buildActivity(ActivityDecorateGalleryBase.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (savers work on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met");
    }
}
