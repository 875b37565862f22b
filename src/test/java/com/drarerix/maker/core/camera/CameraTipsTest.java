package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.EffectUpdateSuccessEvent;
import com.drarerix.maker.effect.EffectBtnView;
import com.drarerix.maker.effect.EffectManagerLayout;
import com.lemon.faceu.R;
import com.lm.components.thread.event.EventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A new user's first-use tip: the sticker tip shows over the camera at its first layout, hides
 * while the beauty or the filter panel is open over its button and shows again once it closes;
 * a tip leaves the mode row's words readable and shows no more once its panel was opened. New
 * stickers mark the Sticker button with a dot until the panel opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTipsTest extends CameraTestBase {

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void stickerTipHidesUnderAnOpenPanel() {
        long time = 0;
        for (int ratio : new int[] {0, 1}) {
            View tip = openWithTip(ratio, R.string.camclasses_tips_effect);
            FragmentActivity camera = cameraController.get();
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

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void filterTipLeavesTheModeWordsReadable() {
        PreferenceStore.getInstance().setInt("sys_camera_tips_seen_1", 1);
        long time = 0;
        for (int ratio : new int[] {0, 1}) {
            View tip = openWithTip(ratio, R.string.camclasses_tips_filter);
            FragmentActivity camera = cameraController.get();
            ViewGroup row = camera.findViewById(R.id.view_camera_type);
            // At 3:4 the GIF mode moves the mode row up above the buttons.
            for (int step = 0; step < 2; step++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Rect bubble = onScreen(tip);
                Rect button = onScreen(camera.findViewById(R.id.btn_switch_filter));
                assertTrue("ratio " + ratio, bubble.bottom <= button.top && bubble.left < button.centerX() && bubble.right > button.centerX());
                for (int i = 0; i < row.getChildCount(); i++) {
                    assertFalse("ratio " + ratio + " word " + i, Rect.intersects(bubble, onScreen(row.getChildAt(i))));
                }
                tapMiddle(camera, row.getChildAt(0), time += 1000);
            }
            cameraController.pause().stop().destroy();
            PreferenceStore.getInstance().setInt("sys_camera_tips_seen_2", 0);
        }
    }

    @Test
    public void newStickersDotGoesOnceThePanelOpened() {
        // The server lists each sticker as online since its file's time: within 48 hours, so new.
        for (File zip : new File("stubs/server/data/effect/zips").listFiles()) {
            zip.setLastModified(System.currentTimeMillis());
        }
        AtomicBoolean reported = new AtomicBoolean();
        EventCenter.getInstance().register("EffectUpdateSuccessEvent", event -> reported.set(true));
        FragmentActivity camera = openCamera();
        EffectBtnView button = camera.findViewById(R.id.btn_switch_face);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The panel's first open loads the catalogue; its new stickers are reported with the panel open: no dot.
        tapMiddle(camera, button, 1000);
        waitFor(reported::get);
        tapScreen(camera, 160, 100, 2000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(button.hasTips());

        // New stickers reported with the panel closed: the dot sits at the button's top right.
        EventCenter.getInstance().post(new EffectUpdateSuccessEvent());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View dot = button.getChildAt(1);
        assertTrue(button.hasTips() && dot.getHeight() < button.getHeight() / 3);

        // A tap on the dot opens the panel, and the dot goes.
        tapMiddle(camera, dot, 3000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        EffectManagerLayout stickers = camera.findViewById(R.id.effect_manager_layout);
        assertTrue(stickers.getEffectView().isShown());
        assertFalse(button.hasTips());
        // On the panel's close the icon shakes once (the host ends animations at once).
        tapScreen(camera, 160, 100, 4000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(stickers.getEffectView().isShown());
        assertFalse(button.getNeedShowShakeAnim());
        assertFalse(button.hasTips());

        // The next camera shows no dot either.
        cameraController.pause().stop().destroy();
        assertFalse(((EffectBtnView) openCamera().findViewById(R.id.btn_switch_face)).hasTips());
    }

    @Test
    public void noTipOnceItsPanelWasOpened() {
        openWithTip(1, R.string.camclasses_tips_effect);
        FragmentActivity camera = cameraController.get();
        tapMiddle(camera, camera.findViewById(R.id.btn_switch_filter), 1000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        cameraController.pause().stop().destroy();
        // The sticker tip was seen and the filter panel opened: the beauty tip is next.
        openWithTip(1, R.string.camclasses_tips_beauty);
        ArrayList<View> tips = new ArrayList<>();
        cameraController.get().getWindow().getDecorView().findViewsWithText(tips,
                camera.getString(R.string.camclasses_tips_filter), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(tips.isEmpty());
    }

    /** Opens the camera at that ratio; the first-use tip with that text, once it shows. */
    private static View openWithTip(int ratio, int textId) {
        PreferenceStore.getInstance().setInt(25, ratio);
        FragmentActivity camera = openCamera();
        ArrayList<View> tips = new ArrayList<>();
        View root = camera.findViewById(R.id.btn_shutter).getRootView();
        waitFor(() -> {
            root.findViewsWithText(tips, camera.getString(textId), View.FIND_VIEWS_WITH_TEXT);
            return !tips.isEmpty() && tips.get(0).isShown();
        });
        return tips.get(0);
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
