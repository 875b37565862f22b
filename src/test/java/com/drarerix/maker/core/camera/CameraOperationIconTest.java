package com.drarerix.maker.core.camera;

import static com.drarerix.maker.core.camera.CameraDeeplinkEffectTest.after100ms;
import static com.drarerix.maker.core.camera.CameraDeeplinkEffectTest.settingsPulls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import server.ReplacementServer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Operation icons of the settings that fail to load (the connection drops while they load) leave
 * the Sticker and Filter buttons with their own icons, and a tap on each opens its own panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOperationIconTest extends CameraTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsThatFailToLoadLeaveTheButtonsAsTheyWere() throws Exception {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        View stickerIcon = ((ViewGroup) ((ViewGroup) camera.findViewById(R.id.btn_switch_face)).getChildAt(0)).getChildAt(0);
        View filterIcon = camera.findViewById(R.id.btn_switch_filter).findViewById(com.lemon.faceu.uimodule.R.id.uimodule_btn_icon);
        waitFor(() -> settingsPulls() == 1);
        int ownSticker = drawnColor(stickerIcon);
        int ownFilter = drawnColor(filterIcon);

        // Two hours on, the settings are pulled again; the connection drops before their icons load.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7200));
        waitFor(() -> settingsPulls() == 2);
        Thread.sleep(300); // the settings are read
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        // The icons fail to load, and so does the image loader's retry.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
            Thread.sleep(500);
        }
        server = ReplacementServer.start(port);

        assertEquals(ownSticker, drawnColor(stickerIcon));
        assertEquals(ownFilter, drawnColor(filterIcon));
        tapMiddle(camera, stickerIcon, SystemClock.uptimeMillis());
        waitFor(() -> after100ms(() -> fragment.effectPanel.isShowing()));
        // Once the panel shows its items, a link's sticker (Rain) would be fetched and applied
        // within two seconds; the button's own tap applies none.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("/effect_102.png")));
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(102L, fragment.mEffectId);
            Thread.sleep(25);
        }
        View window = camera.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tapMiddle(camera, filterIcon, SystemClock.uptimeMillis());
        waitFor(() -> after100ms(() -> fragment.subFilterPanel.isShowing()));
    }
}
