package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The timer switched on in the camera settings panel (dark labels on white) is kept; a tap on the
 * shutter then counts 3, 2, 1 down a second apart, large in the middle of the screen, and takes the
 * picture into the picture editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTimerTest extends CameraTestBase {

    @Test
    public void timerCountsDownAndTakesThePicture() {
        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_camera_setting).performClick();
        camera.findViewById(R.id.sb_time_lapse).performClick();
        // The panel's labels are dark on its white background.
        TextView label = (TextView) ((ViewGroup) camera.findViewById(R.id.sb_time_lapse)).getChildAt(1);
        assertTrue(Color.luminance(label.getCurrentTextColor()) < 0.5f);
        assertEquals(1, PreferenceStore.getInstance().getInt(20093, 0));

        tapShutter(camera);
        TextView number = camera.findViewById(R.id.tv_frag_camera_time_lapse_number);
        for (String count : new String[] {"3", "2", "1"}) {
            ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
            assertEquals(count, number.getText().toString());
            // Large, in the middle of the screen.
            View screen = (View) number.getParent();
            assertEquals(screen.getWidth() / 2, (number.getLeft() + number.getRight()) / 2, 1);
            assertEquals(screen.getHeight() / 2, (number.getTop() + number.getBottom()) / 2, 1);
            assertTrue(number.getTextSize() > screen.getWidth() / 5);
            assertNull(find(camera, FragmentDecoratePicture.class));
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
    }
}
