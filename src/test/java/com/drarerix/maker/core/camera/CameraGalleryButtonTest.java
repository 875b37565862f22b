package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.gallery.GalleryActivity;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera's gallery button opens the gallery. */
@RunWith(RobolectricTestRunner.class)
public class CameraGalleryButtonTest extends CameraTestBase {

    @Test
    public void galleryButtonOpensTheGallery() {
        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_open_gallery).performClick();

        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertFalse(gallery.isFinishing());
    }
}
