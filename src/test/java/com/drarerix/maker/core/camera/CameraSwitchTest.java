package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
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
 * back; each time the choice is kept and the camera reopens with it.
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

        // The second tap pulses the switch icon; the camera turns when the pulse ends.
        tap(preview, 0);
        tap(preview, 100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(facing, PreferenceStore.getInstance().getInt(20001, -1));
        assertEquals(facing, core.getCameraDevice().getCameraFacing());
    }

    private static void tap(ViewGroup view, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 200, 0));
    }
}
