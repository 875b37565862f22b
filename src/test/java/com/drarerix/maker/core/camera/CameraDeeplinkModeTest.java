package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.core.camera.view.CameraTypeView;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A main/camera deep link opened while the camera runs switches the camera to the linked mode. */
@RunWith(RobolectricTestRunner.class)
public class CameraDeeplinkModeTest extends CameraTestBase {

    @Test
    public void cameraLinkSwitchesToGifMode() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        openLink(camera, "faceuoverseas://main/camera?mode=gif");

        waitFor(fragment::isGifMode);
        assertEquals(CameraTypeView.TYPE_GIF, ((CameraTypeView) camera.findViewById(R.id.view_camera_type)).getCameraType());
    }
}
