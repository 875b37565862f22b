/*
 * Puts a red JPEG in the media store, opens the camera and clicks its gallery button, then checks
 * that a gallery starts. The JPEG's path goes into an image row through a registered provider
 * before the camera opens. The intent the click started is captured and used to build the gallery
 * activity by hand. The grid is then polled until its one cell draws a colour close to red.
 */
package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.drarerix.maker.gallery.GalleryActivity;
import com.drarerix.maker.gallery.GalleryTest;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The camera's gallery button opens the gallery, whose JPEG cells draw their pictures. */
@RunWith(RobolectricTestRunner.class)
public class CameraGalleryButtonTest extends CameraTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryButtonOpensTheGallery() throws Exception {
        // A red JPEG in the device's media store.
        Robolectric.setupContentProvider(GalleryTest.MediaProvider.class, MediaStore.AUTHORITY);
        // The file lives in the app's own files folder, so no storage permission is involved.
        File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "faceu_1.jpg");
        Bitmap red = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // JPEG at quality 90 is lossy, so the decoded pixels are only close to red, which is
            // why the check uses near() rather than equality.
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        // The DATA column carries the absolute file path that the gallery reads the picture from.
        row.put(MediaStore.MediaColumns.DATA, jpeg.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_open_gallery).performClick();

        // Robolectric only records the started intent and does not launch it, so the test builds
        // the activity itself.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertFalse(gallery.isFinishing());
        RecyclerView grid = gallery.findViewById(com.drarerix.maker.gallery.R.id.rv_grid);
        // The picture is decoded at the cell's size and fades in.
        waitFor(() -> {
            // Each poll moves the main looper 100 ms forward so the posted decode and fade-in
            // steps can run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A single child matches the single image row inserted above.
            return grid.getChildCount() == 1 && near(drawnColor(grid.getChildAt(0)), Color.RED);
        });
    }
}
