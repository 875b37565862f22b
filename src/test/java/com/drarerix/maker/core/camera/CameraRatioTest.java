package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The ratio panel: 1:1 chosen there is kept, and the camera takes pictures again once it is applied. */
@RunWith(RobolectricTestRunner.class)
public class CameraRatioTest extends CameraTestBase {

    @Test
    public void squareRatioIsKeptAndTheCameraShootsOn() {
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
    }
}
