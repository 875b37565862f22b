package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.core.camera.view.CameraTypeView;
import com.drarerix.maker.core.deeplink.FuCoreDeeplinkActivity;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A main/camera deep link opened while the camera runs switches the camera to the linked mode. */
@RunWith(RobolectricTestRunner.class)
public class CameraDeeplinkModeTest extends CameraTestBase {

    @Test
    public void cameraLinkSwitchesToGifMode() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("faceuoverseas://main/camera?mode=gif"));
        FuCoreDeeplinkActivity link = Robolectric.buildActivity(FuCoreDeeplinkActivity.class, view).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        // The camera is single-top: Android hands the running one the new intent.
        ReflectionHelpers.callInstanceMethod(camera, "onNewIntent", ClassParameter.from(Intent.class, next));

        waitFor(fragment::isGifMode);
        assertEquals(CameraTypeView.TYPE_GIF, ((CameraTypeView) camera.findViewById(R.id.view_camera_type)).getCameraType());
    }
}
