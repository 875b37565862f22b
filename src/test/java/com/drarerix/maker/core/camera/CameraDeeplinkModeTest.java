package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.core.camera.view.CameraTypeView;
import com.drarerix.maker.core.deeplink.FuCoreDeeplinkActivity;
import com.drarerix.maker.upgrade.AppUpgradeUtils;
import com.drarerix.maker.upgrade.normal.AppUpgradeFragment;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * A main/camera link switches the running camera to the linked mode, or opens the camera in it when
 * none runs; a link the app does not know (what a push opens) fetches the upgrade, whose prompt
 * shows when the user comes back from the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDeeplinkModeTest extends CameraTestBase {

    @Test
    public void cameraLinkSwitchesToGifMode() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        openLink(camera, "faceuoverseas://main/camera?mode=gif");

        // The mode switch is polled with waitFor, and the mode row's view must then report
        // TYPE_GIF too, so the fragment and the row agree.
        waitFor(fragment::isGifMode);
        assertEquals(CameraTypeView.TYPE_GIF, ((CameraTypeView) camera.findViewById(R.id.view_camera_type)).getCameraType());
    }

    @Test
    public void pushShowsTheUpgradePromptAfterTheEditor() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        // The link's host is one the app does not handle.
        openLink(camera, "faceuoverseas://unknown");

        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/upgrade/check")));
        // The first show only marks the prompt pending once its 200 ms have passed.
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms so that delayed posts can run.
            // hasPendingUpgrade is read by reflection, so renaming that private field breaks the
            // test.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ReflectionHelpers.<Boolean>getField(fragment, "hasPendingUpgrade");
        });
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        // The editor fragment can be found before its view exists, so the test waits for a
        // non-null view before tapping cancel.
        waitFor(() -> editor.getView() != null);
        editor.getView().findViewById(R.id.btn_frag_decorate_cancel).performClick();

        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The prompt counts only once the fragment exists, has a view, and that view is shown;
            // each poll first advances the looper by 100 ms.
            AppUpgradeFragment prompt = find(camera, AppUpgradeFragment.class);
            return prompt != null && prompt.getView() != null && prompt.getView().isShown();
        });
        TextView title = find(camera, AppUpgradeFragment.class).getView().findViewById(R.id.tv_upgrade_title);
        assertEquals("New version 5.2.0", title.getText().toString());

        // Later while the update still downloads: the prompt goes, and the download's end reaches
        // no prompt.
        View prompt = find(camera, AppUpgradeFragment.class).getView();
        // Upgrade now starts the download, so the Later tap below is made while it is still
        // running.
        prompt.findViewById(R.id.btn_upgrade_now).performClick();
        prompt.findViewById(R.id.btn_upgrade_later).performClick();
        // The test waits for the downloading flag to clear, then idles one second so that any work
        // posted at the download's end has run before the check.
        waitFor(() -> !AppUpgradeUtils.getDownloading().get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(prompt.isShown());
    }

    @Test
    public void cameraLinkOpensANewCameraInGifMode() {
        // The permissions are granted on the application shadow before either activity is built,
        // so both activities see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("faceuoverseas://main/camera?mode=gif"));
        FuCoreDeeplinkActivity link = Robolectric.buildActivity(FuCoreDeeplinkActivity.class, view).setup().get();
        // The link activity only records the intent it starts; the test checks that it targets
        // ActivitySMain and then builds ActivitySMain from it.
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(ActivitySMain.class.getName(), next.getComponent().getClassName());

        FragmentActivity camera = Robolectric.buildActivity(ActivitySMain.class, next).setup().get();

        // The fragment can still be missing when polling starts, so it is null-checked before
        // isGifMode is called.
        waitFor(() -> find(camera, MultiCameraFragment.class) != null && find(camera, MultiCameraFragment.class).isGifMode());
    }
}
