package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.core.deeplink.FuCoreDeeplinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

/**
 * A main/effect deep link opened while the camera runs: the camera opens the sticker panel at the
 * linked group, downloads the linked sticker from the server and applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDeeplinkEffectTest extends CameraTestBase {

    @Test
    public void effectLinkAppliesTheEffectInTheCamera() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("faceuoverseas://main/effect?group_id=1&effect_id=101"));
        FuCoreDeeplinkActivity link = Robolectric.buildActivity(FuCoreDeeplinkActivity.class, view).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        // The camera is single-top: Android hands the running one the new intent.
        ReflectionHelpers.callInstanceMethod(camera, "onNewIntent", ClassParameter.from(Intent.class, next));
        // The camera opens the sticker panel 100 ms after the link.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        waitFor(() -> fragment.mEffectId == 101L);
        assertTrue(fragment.effectPanel.isShowing());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_101.zip")));
    }
}
