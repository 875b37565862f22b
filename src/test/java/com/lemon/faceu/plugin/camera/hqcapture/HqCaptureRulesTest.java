package com.lemon.faceu.plugin.camera.hqcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarerix.maker.common.database.PreferenceStore;
import com.lm.fucamera.config.CameraParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The HD-capture rules the camera's shutter rests on: a slow HD capture switches the X-type HD mode
 * on and raises the capture size; a fast one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class HqCaptureRulesTest {

    @Before
    public void setUp() {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        HqTakePictureHelper.setHqWithXType(0);
    }

    @Test
    public void slowHdCaptureEnablesXTypeAndRaisesPictureSize() {
        CameraParameters parameters = new CameraParameters();

        HqTakePictureHelper.checkHqCaptureTrigger(true, 2500, parameters);

        assertTrue(HqTakePictureHelper.isHqWithXTypeEnabled());
        assertEquals(2560, parameters.getInt("fu_camera_picture_size", 0));
    }

    @Test
    public void fastOrNonHdCaptureLeavesModeOff() {
        CameraParameters parameters = new CameraParameters();

        HqTakePictureHelper.checkHqCaptureTrigger(true, 2000, parameters);
        HqTakePictureHelper.checkHqCaptureTrigger(false, 5000, parameters);

        assertFalse(HqTakePictureHelper.isHqWithXTypeEnabled());
        assertEquals(0, parameters.getInt("fu_camera_picture_size", 0));
        assertTrue(HqTakePictureHelper.isHqCaptureConfigEnabled());
    }
}
