package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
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

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A main/effect deep link opened while the camera runs: the camera opens the sticker panel at the
 * linked group, downloads the linked sticker from the server and applies it. The operation icons of
 * the settings pulled again while the camera runs show on the Sticker and Filter buttons, and a tap
 * on each opens its link: the linked sticker in its group, the filter panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDeeplinkEffectTest extends CameraTestBase {

    @Test
    public void effectLinkAppliesTheEffectInTheCamera() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);

        openLink(camera, "faceuoverseas://main/effect?group_id=1&effect_id=101");
        // The camera opens the sticker panel 100 ms after the link.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        waitFor(() -> fragment.mEffectId == 101L);
        assertTrue(fragment.effectPanel.isShowing());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_101.zip")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void operationIconsOfSettingsPulledAgainOpenTheirLinks() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        View stickerIcon = ((ViewGroup) ((ViewGroup) camera.findViewById(R.id.btn_switch_face)).getChildAt(0)).getChildAt(0);
        View filterIcon = camera.findViewById(R.id.btn_switch_filter).findViewById(com.lemon.faceu.uimodule.R.id.uimodule_btn_icon);
        waitFor(() -> settingsPulls() == 1);

        // Two hours on, the settings are pulled again and their icons replace the buttons' own.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7200));
        waitFor(() -> settingsPulls() == 2);
        waitFor(() -> {
            // The icons are set 500 ms after the settings, and the images come in 200 ms batches
            // (the Filter button has no icon while its image loads).
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return filterIcon.getWidth() > 0 && near(drawnColor(stickerIcon), Color.rgb(0xE0, 0x30, 0x7A))
                    && near(drawnColor(filterIcon), Color.rgb(0x17, 0xA8, 0x9A));
        });
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/effect/board.png")));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/filter/board.png")));

        // The Sticker icon's link: the Rain sticker applied in the hot group's panel.
        tapMiddle(camera, stickerIcon, SystemClock.uptimeMillis());
        waitFor(() -> after100ms(() -> fragment.mEffectId == 102L));
        assertTrue(fragment.effectPanel.isShowing());
        assertFalse(near(drawnColor(stickerIcon), Color.rgb(0xE0, 0x30, 0x7A)));

        // Back closes the sticker panel; the Filter icon's link: the filter panel.
        View window = camera.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(fragment.effectPanel.isShowing());
        tapMiddle(camera, filterIcon, SystemClock.uptimeMillis());
        waitFor(() -> after100ms(() -> fragment.subFilterPanel.isShowing()));
        assertFalse(near(drawnColor(filterIcon), Color.rgb(0x17, 0xA8, 0x9A)));
    }

    /** Whether the condition holds 100 ms on (the camera follows a link 100 ms after it gets it). */
    static boolean after100ms(Callable<Boolean> condition) throws Exception {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return condition.call();
    }

    static long settingsPulls() {
        return server.requests().stream().filter(r -> r.path.startsWith("/service/settings/v2")).count();
    }
}
