package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.R;
import com.lm.fucamera.display.FuCameraCore;
import com.lm.fucamera.display.FuCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Touch capture switched on in the camera settings panel is kept; a tap on the preview then closes
 * the panel, and the next tap takes the picture into the picture editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTouchCaptureTest extends CameraTestBase {

    @Test
    public void tapOnThePreviewTakesThePicture() {
        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_camera_setting).performClick();
        camera.findViewById(R.id.sb_touch).performClick();
        assertEquals(1, PreferenceStore.getInstance().getInt(20092, 0));

        ViewGroup preview = camera.findViewById(R.id.camera_preview_layout);
        tap(preview, 0);
        tap(preview, 1000);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
    }

    /** The grid-line switch shows and hides the 3x3 lines; the HD switch reopens the camera at the HD size. */
    @Test
    public void gridLineAndHdSwitchesChangeTheCamera() {
        // The device has a camera, so the panel offers HD.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        FragmentActivity camera = openCamera();
        ViewGroup preview = camera.findViewById(R.id.camera_preview_layout);
        View gridLines = ((ViewGroup) preview.getParent()).getChildAt(1);
        FuCameraCore core = ((FuCameraView) preview.getChildAt(0)).getFuCameraCore();
        assertEquals(View.GONE, gridLines.getVisibility());
        camera.findViewById(R.id.btn_camera_setting).performClick();
        camera.findViewById(R.id.sb_guide_line).performClick();
        assertEquals(View.VISIBLE, gridLines.getVisibility());
        camera.findViewById(R.id.sb_guide_line).performClick();
        assertEquals(View.GONE, gridLines.getVisibility());

        camera.findViewById(R.id.toggle_btn_hdcapture_switch).performClick();
        assertEquals(new Point(1080, 1920), core.getOutputSize());
    }

    private static void tap(ViewGroup view, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 200, 0));
    }
}
