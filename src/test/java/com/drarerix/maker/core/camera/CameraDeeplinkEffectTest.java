package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

        openLink(camera, "faceuoverseas://main/effect?group_id=1&effect_id=101");
        // The camera opens the sticker panel 100 ms after the link.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        waitFor(() -> fragment.mEffectId == 101L);
        assertTrue(fragment.effectPanel.isShowing());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_101.zip")));
    }
}
