package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.drarerix.maker.libpermission_tips.PermissionGuideActivity;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Without the microphone permission, holding the shutter asks Android for it and records nothing;
 * a denial for good opens the permission guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAudioPermissionTest extends CameraTestBase {

    @Test
    public void holdingTheShutterAsksForTheMicrophone() {
        FragmentActivity camera = openCamera();
        Intent asked = holdShutterWithoutMicrophone(camera);

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(find(camera, VideoDecorateFragment.class));
    }

    @Test
    public void aDenialForGoodOpensThePermissionGuide() {
        FragmentActivity camera = openCamera();
        holdShutterWithoutMicrophone(camera);

        // The user denies and ticks "don't ask again" (no rationale is due).
        camera.getFragmentManager().findFragmentByTag("lm_permission_request").onRequestPermissionsResult(0x5e,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});

        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
    }

    /** Holds the shutter without the microphone permission; returns the request that asks for it. */
    private static Intent holdShutterWithoutMicrophone(FragmentActivity camera) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
        shutter.performPress();
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        shutter.performRelease();
        Intent[] asked = new Intent[1];
        waitFor(() -> (asked[0] = shadowOf(camera).getNextStartedActivity()) != null);
        return asked[0];
    }
}
