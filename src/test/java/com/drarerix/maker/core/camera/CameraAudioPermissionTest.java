/*
 * Checks how the camera handles a missing microphone permission. holdShutterWithoutMicrophone
 * denies RECORD_AUDIO, holds the shutter for 2.6 s of looper time and waits for the started
 * activity. The first test expects that activity to be the system permission request, with no
 * video editor fragment appearing. The second feeds a permanent denial back to the request
 * fragment, then checks the permission guide's close button by its drawn pixels and a tap.
 */
package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.drarerix.maker.libpermission_tips.PermissionGuideActivity;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Without the microphone permission, holding the shutter asks Android for it and records nothing;
 * a denial for good opens the permission guide, which its close button closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAudioPermissionTest extends CameraTestBase {

    @Test
    public void holdingTheShutterAsksForTheMicrophone() {
        FragmentActivity camera = openCamera();
        Intent asked = holdShutterWithoutMicrophone(camera);

        // The request must name exactly one permission, RECORD_AUDIO.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // A further second of looper time gives any recording time to reach the video editor; none
        // may appear.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(find(camera, VideoDecorateFragment.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDenialForGoodOpensThePermissionGuide() {
        FragmentActivity camera = openCamera();
        holdShutterWithoutMicrophone(camera);

        // The user denies and ticks "don't ask again" (no rationale is due).
        camera.getFragmentManager().findFragmentByTag("lm_permission_request").onRequestPermissionsResult(0x5e,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});

        // The guide is looked up among the activities started through the application.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());

        // Its close button shows light on the dark page, and a touch on it closes the guide.
        PermissionGuideActivity page = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        View close = page.findViewById(com.drarerix.maker.libpermission_tips.R.id.iv_close_permission_guide);
        int[] at = new int[2];
        // at receives the button's x and y within the window.
        close.getLocationInWindow(at);
        View screen = page.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        // Samples the pixel at the button's horizontal centre, a quarter of its height down. A red
        // channel above 0xC0 (192 of 255) stands for a light colour.
        assertTrue(Color.red(drawn.getPixel(at[0] + close.getWidth() / 2, at[1] + close.getHeight() / 4)) > 0xC0);
        // The tap lands at the button's centre.
        tapScreen(page, at[0] + close.getWidth() / 2, at[1] + close.getHeight() / 2, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** Holds the shutter without the microphone permission; returns the request that asks for it. */
    private static Intent holdShutterWithoutMicrophone(FragmentActivity camera) {
        // The denial is set on the application shadow, so permission checks report RECORD_AUDIO as
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
        shutter.performPress();
        // 2600 ms of looper time passes between press and release, so the shutter is held rather
        // than tapped.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        shutter.performRelease();
        Intent[] asked = new Intent[1];
        // A lambda can only capture effectively final locals, so the intent goes into a
        // one-element array while waitFor polls for a started activity.
        waitFor(() -> (asked[0] = shadowOf(camera).getNextStartedActivity()) != null);
        return asked[0];
    }
}
