package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The ratio panel: 1:1 chosen there is kept, the picture then taken and saved is square, and the
 * camera opened again is at 1:1 with the panel marking it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRatioTest extends CameraTestBase {

    @Test
    public void squareRatioIsKeptAndThePictureIsSquare() {
        // From full screen the camera restarts at 1:1; from 3:4 the running camera is cropped.
        for (int startRatio : new int[] {0, 1}) {
            PreferenceStore.getInstance().setInt(25, startRatio);
            FragmentActivity camera = openCamera();
            camera.findViewById(R.id.btn_ratio).performClick();
            ViewGroup items = camera.findViewById(R.id.ll_multi_grid_items);
            items.findViewWithTag(3).performClick();
            // The chosen camera ratio is stored.
            assertEquals(2, PreferenceStore.getInstance().getInt(25, 0));
            // The preview's frame animates to the new ratio first.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
            waitFor(shutter::isShutterClickable);

            tapShutter(camera);
            waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
            FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
            waitFor(() -> editor.getView() != null);
            // The save button clicks when the finger lifts.
            editor.getView().findViewById(R.id.btn_frag_decorate_save)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            waitForOneFile(CacheFileUtils.getSavePath(false), ".jpg");
            File[] saved = new File(CacheFileUtils.getSavePath(false)).listFiles((d, name) -> name.endsWith(".jpg"));
            Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
            assertEquals("from ratio " + startRatio, picture.getWidth(), picture.getHeight());
            assertTrue(saved[0].delete());
        }

        FragmentActivity again = openCamera();
        again.findViewById(R.id.btn_ratio).performClick();
        ViewGroup marked = again.findViewById(R.id.ll_multi_grid_items);
        assertTrue(marked.findViewWithTag(3).isSelected());
        assertEquals(2, find(again, MultiCameraFragment.class).cameraRatio);
    }
}
