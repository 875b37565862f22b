package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The ratio panel: 1:1 chosen there is kept, the picture then taken and saved is square, and the
 * camera opened again is at 1:1 with the panel marking it. The top bar's buttons take a tap.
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

    /**
     * The settings, ratio and switch buttons of the top bar each take a finger's tap, at full screen
     * and at 3:4, where they and the mode row show dark on the white bar.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topButtonsTakeATapAtEachRatio() {
        for (int ratio : new int[] {0, 1}) {
            PreferenceStore.getInstance().setInt(25, ratio);
            FragmentActivity camera = openCamera();
            tap(camera, R.id.btn_camera_setting, 0);
            assertTrue(camera.findViewById(R.id.sb_touch).isShown());
            tap(camera, R.id.btn_ratio, 1000);
            ViewGroup items = camera.findViewById(R.id.ll_multi_grid_items);
            for (int i = 0; i < items.getChildCount(); i++) {
                assertEquals(1, ((TextView) items.getChildAt(i)).getLineCount());
            }
            int facing = PreferenceStore.getInstance().getInt(20001, 1);
            tap(camera, R.id.btn_switch_camera, 2000);
            assertEquals(1 - facing, PreferenceStore.getInstance().getInt(20001, -1));
            // The mode row reads light over the picture, dark on the white bar.
            TextView gif = (TextView) ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(0);
            assertEquals(ratio == 0 ? Color.WHITE : 0xFF333333, gif.getCurrentTextColor());
            if (ratio == 1) {
                assertEquals(Color.BLACK, drawnAt(camera, R.id.btn_switch_camera));
            }
        }
    }

    /**
     * After each ratio change in the open camera, and in GIF mode, the switch icon, the Filter label
     * and the mode row take the new ratio's colours: dark on the white bars, white over the
     * full-screen picture.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsFollowEachRatioChange() {
        PreferenceStore.getInstance().setInt(25, 0);
        FragmentActivity camera = openCamera();
        TextView filter = camera.findViewById(R.id.btn_switch_filter).findViewById(R.id.uimodule_btn_text);
        long time = 1000;
        // 3:4, 1:1, full screen, then GIF mode
        for (int tag : new int[] {2, 3, 1, 0}) {
            if (tag == 0) {
                tap(camera, ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(0), time += 1000);
            } else {
                tap(camera, camera.findViewById(R.id.btn_ratio), time += 1000);
                tap(camera, camera.findViewById(R.id.ll_multi_grid_items).findViewWithTag(tag), time += 1000);
                tap(camera, camera.findViewById(R.id.btn_ratio), time += 1000);
            }
            boolean full = tag == 1;
            assertEquals("tag " + tag, full ? Color.WHITE : Color.BLACK, drawnAt(camera, R.id.btn_switch_camera));
            assertEquals("tag " + tag, full ? Color.WHITE : 0xFF333333, filter.getCurrentTextColor());
            TextView photo = (TextView) ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(1);
            assertEquals("tag " + tag, full ? Color.WHITE : 0xFF333333, photo.getCurrentTextColor());
        }
    }

    /** On the short screen at 3:4 the mode row lies on the dark strip under the picture and reads light. */
    @Test
    public void modeRowReadsOnTheShortScreen() {
        PreferenceStore.getInstance().setInt(25, 1);
        FragmentActivity camera = openCamera();
        TextView gif = (TextView) ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(0);
        assertEquals(Color.WHITE, gif.getCurrentTextColor());
    }

    /** The colour drawn at the middle of the view, as the screen shows it. */
    private static int drawnAt(FragmentActivity camera, int id) {
        View screen = camera.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        View view = camera.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static void tap(FragmentActivity camera, int id, long time) {
        tap(camera, camera.findViewById(id), time);
    }

    /** Taps the middle of the button through the window. */
    private static void tap(FragmentActivity camera, View button, long time) {
        tapMiddle(camera, button, time);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }
}
