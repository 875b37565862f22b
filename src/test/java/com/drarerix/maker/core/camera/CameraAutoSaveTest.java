/*
 * Drives the camera's auto-save toggle, a shutter tap, and the settings screen's Photo album
 * entry, then checks that the gallery grid shows one item. Robolectric's media scanner shadow only
 * records the paths it is given, so the test builds the media store row for the saved file itself.
 * The row goes into a fake provider registered under MediaStore.AUTHORITY. The steps must run in
 * order: the toggle before the shutter, and the provider and its row before the album is opened.
 */
package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.gallery.GalleryActivity;
import com.drarerix.maker.gallery.GalleryTest;
import com.drarerix.maker.setting.AppSettingsActivity;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The camera settings panel: auto-save switched on is kept, the next picture is saved as a JPEG,
 * and the settings' Photo album lists it among the app's own pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAutoSaveTest extends CameraTestBase {

    @Test
    public void autoSaveSettingIsKeptAndSavesThePicture() {
        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_camera_setting).performClick();
        ToggleButton autoSave = camera.findViewById(R.id.toggle_btn_autosave_switch);
        autoSave.performClick();
        // The click must have written the preference, so key 20098 reads 1; 0 is the default
        // returned when nothing was stored.
        assertEquals(1, PreferenceStore.getInstance().getInt(20098, 0));

        tapShutter(camera);
        waitForOneFile(CacheFileUtils.getSavePath(false), ".jpg");

        // The device's media scanner adds the file the camera told it of to the media store.
        Robolectric.setupContentProvider(GalleryTest.MediaProvider.class, MediaStore.AUTHORITY);
        // The test polls until the shadow scanner has recorded at least one path, then takes the
        // first one as the saved picture.
        waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File picture = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
        // MediaStore keeps dates in seconds but File.lastModified gives milliseconds, so 1 700 000
        // ms becomes 1 700.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, picture.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.SIZE, picture.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        Preference album = settings.findPreference(settings.getString(R.string.basis_platform_photo_album_key));
        ListView rows = settings.getListView();
        // The album row is matched by object identity among the list adapter's items, and its
        // position is passed to performItemClick.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == album) {
                rows.performItemClick(null, i, 0);
            }
        }
        // Robolectric only records the started intent, so the test builds GalleryActivity from it
        // by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(com.drarerix.maker.gallery.R.id.rv_grid);
        // The adapter can be null until the grid loads, so it is null-checked first; the count of
        // 1 matches the single inserted row.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
    }
}
