package com.drarerix.maker.libpermission_tips;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission guide stays while the asked permissions are missing and closes itself once they
 * are granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class PermissionGuideTest {

    @Test
    public void guideClosesWhenAllAskedPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PermissionGuideActivity.class);
        PermissionGuideLauncher.putPermissions(intent, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<PermissionGuideActivity> controller =
                Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
