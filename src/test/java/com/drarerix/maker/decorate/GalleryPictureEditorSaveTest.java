package com.drarerix.maker.decorate;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.libdecorate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A picture picked in the gallery opens in the editor; Save writes it as a JPEG to the gallery folder and closes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPictureEditorSaveTest extends GalleryEditorTestBase {

    @Test
    public void saveWritesThePickedPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityDecorateGalleryBase editor = openEditor(0, picture.getAbsolutePath());

        editor.findViewById(R.id.btn_decorate_gallery_save).performClick();

        File dir = new File(CacheFileUtils.getGalleryDir(false));
        // The editor closes a second after the save tip.
        waitFor(editor::isFinishing);
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
    }
}
