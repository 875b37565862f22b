package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.core.camera.view.CameraTypeView;
import com.drarerix.maker.upgrade.normal.AppUpgradeFragment;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Links opened while the camera runs: a main/camera link switches the camera to the linked mode; a
 * link the app does not know (what a push opens) fetches the upgrade, whose prompt shows when the
 * user comes back from the editor.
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
    public void pushShowsTheUpgradePromptAfterTheEditor() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        openLink(camera, "faceuoverseas://unknown");

        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/upgrade/check")));
        // The first show only marks the prompt pending once its 200 ms have passed.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ReflectionHelpers.<Boolean>getField(fragment, "hasPendingUpgrade");
        });
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null);
        editor.getView().findViewById(R.id.btn_frag_decorate_cancel).performClick();

        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            AppUpgradeFragment prompt = find(camera, AppUpgradeFragment.class);
            return prompt != null && prompt.getView() != null && prompt.getView().isShown();
        });
        TextView title = find(camera, AppUpgradeFragment.class).getView().findViewById(R.id.tv_upgrade_title);
        assertEquals("New version 5.2.0", title.getText().toString());
    }
}
