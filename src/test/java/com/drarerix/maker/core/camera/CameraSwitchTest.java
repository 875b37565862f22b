package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.graphics.Point;
import android.view.ViewGroup;

import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.R;
import com.lm.fucamera.display.FuCameraCore;
import com.lm.fucamera.display.FuCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The switch button turns the camera to the other facing, and a double tap on the preview turns it
 * back; each time the choice is kept and the camera reopens with it. The taps reach the preview
 * through the window, and the first one focuses the back camera there.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSwitchTest extends CameraTestBase {

    @Test
    public void switchButtonAndDoubleTapTurnTheCamera() {
        FragmentActivity camera = openCamera();
        ViewGroup preview = camera.findViewById(R.id.camera_preview_layout);
        FuCameraCore core = ((FuCameraView) preview.getChildAt(0)).getFuCameraCore();
        int facing = core.getCameraDevice().getCameraFacing();

        camera.findViewById(R.id.btn_switch_camera).performClick();
        assertEquals(1 - facing, PreferenceStore.getInstance().getInt(20001, -1));
        assertEquals(1 - facing, core.getCameraDevice().getCameraFacing());

        // The first tap focuses the back camera at the touched point; the second tap pulses the
        // switch icon, and the camera turns when the pulse ends.
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        tapScreen(camera, at[0] + 100, at[1] + 200, 0);
        assertEquals(new Point(100, 200), core.getFocusPoint());
        tapScreen(camera, at[0] + 100, at[1] + 200, 100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(facing, PreferenceStore.getInstance().getInt(20001, -1));
        assertEquals(facing, core.getCameraDevice().getCameraFacing());
    }
}
