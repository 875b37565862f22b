package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ToggleButton;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera settings panel: auto-save switched on is kept, and the next picture is saved as a JPEG. */
@RunWith(RobolectricTestRunner.class)
public class CameraAutoSaveTest extends CameraTestBase {

    @Test
    public void autoSaveSettingIsKeptAndSavesThePicture() {
        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_camera_setting).performClick();
        ToggleButton autoSave = camera.findViewById(R.id.toggle_btn_autosave_switch);
        autoSave.performClick();
        assertEquals(1, PreferenceStore.getInstance().getInt(20098, 0));

        tapShutter(camera);
        waitForOneFile(CacheFileUtils.getSavePath(false), ".jpg");
    }
}
