package com.drarerix.maker.decorate;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.control.configs.preferences.PreferenUtils;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.libdecorate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture picked in the gallery opens in the editor, which shows it (with the ad banner once an ad type is stored);
 * Save writes it as a JPEG to the gallery folder and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPictureEditorSaveTest extends GalleryEditorTestBase {

    @Test
    public void saveWritesThePickedPicture() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(0, pickedPicture().getAbsolutePath());
        // The preview shows the picture.
        View preview = editor.findViewById(R.id.gl_decorate);
        waitFor(() -> preview.getBackground() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) preview.getBackground()).getBitmap().getWidth());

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

    @Test
    public void editorShowsTheBannerOnceTheHomeScreenStoredTheAdType() throws Exception {
        // The home screen stores the ad type the server serves.
        PreferenUtils.setTypeAds(RuntimeEnvironment.getApplication(), "admob");
        ActivityDecorateGalleryBase editor = openEditor(0, pickedPicture().getAbsolutePath());

        LinearLayout banner = editor.findViewById(R.id.ads_banner);
        assertEquals(1, banner.getChildCount());
    }

    private static File pickedPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }
}
