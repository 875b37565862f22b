package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A new user's first-use tip: the sticker tip shows over the camera at its first layout, hides
 * while the beauty or the filter panel is open over its button and shows again once it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTipsTest extends CameraTestBase {

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void stickerTipHidesUnderAnOpenPanel() {
        long time = 0;
        for (int ratio : new int[] {0, 1}) {
            PreferenceStore.getInstance().setInt(25, ratio);
            FragmentActivity camera = openCamera();
            ArrayList<View> tips = new ArrayList<>();
            View root = camera.findViewById(R.id.btn_shutter).getRootView();
            waitFor(() -> {
                root.findViewsWithText(tips, camera.getString(R.string.camclasses_tips_effect), View.FIND_VIEWS_WITH_TEXT);
                return !tips.isEmpty();
            });
            View tip = tips.get(0);
            tapMiddle(camera, camera.findViewById(R.id.btn_switch_beauty), time += 1000);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse("ratio " + ratio, tip.isShown());
            tapScreen(camera, 180, 200, time += 1000); // on the picture: the panel closes
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertTrue("ratio " + ratio, tip.isShown());
            tapMiddle(camera, camera.findViewById(R.id.btn_switch_filter), time += 1000);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse("ratio " + ratio, tip.isShown());
        }
    }
}
