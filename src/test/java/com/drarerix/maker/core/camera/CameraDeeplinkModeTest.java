package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.core.camera.view.CameraTypeView;
import com.drarerix.maker.core.deeplink.FuCoreDeeplinkActivity;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A main/camera deep link switches the running camera to the linked mode, or opens the camera in it
 * when none runs.
 */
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

    @Test
    public void cameraLinkOpensANewCameraInGifMode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("faceuoverseas://main/camera?mode=gif"));
        FuCoreDeeplinkActivity link = Robolectric.buildActivity(FuCoreDeeplinkActivity.class, view).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(ActivitySMain.class.getName(), next.getComponent().getClassName());

        FragmentActivity camera = Robolectric.buildActivity(ActivitySMain.class, next).setup().get();

        waitFor(() -> find(camera, MultiCameraFragment.class) != null && find(camera, MultiCameraFragment.class).isGifMode());
    }
}
