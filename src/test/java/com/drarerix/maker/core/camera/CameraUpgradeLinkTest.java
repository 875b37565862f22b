package com.drarerix.maker.core.camera;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An unknown (push) link reaches the camera, which asks the server whether a newer version exists. */
@RunWith(RobolectricTestRunner.class)
public class CameraUpgradeLinkTest extends CameraTestBase {

    @Test
    public void unknownLinkRunsTheUpgradeCheck() {
        FragmentActivity camera = openCamera();

        openLink(camera, "faceuoverseas://unknown/anything");

        waitFor(() -> server.requests().stream()
                .anyMatch(request -> request.method.equals("GET") && request.path.equals("/upgrade/check")));
    }
}
