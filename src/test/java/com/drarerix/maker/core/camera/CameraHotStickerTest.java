package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.effect.panel.data.EffectPanelConfig;
import com.drarerix.maker.effect.panel.ui.EffectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

/**
 * The hot-sticker tile: the remote settings' first hot sticker heads the first sticker tab of the
 * camera's panel with its image from the server, and a tap on it opens its deep link, a sticker
 * link back to the camera, which applies the sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawee view requests its image once its drawable is shown
public class CameraHotStickerTest extends CameraTestBase {

    @Test
    public void hotStickerTileOpensItsDeepLink() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        EffectView panel = openStickerTab(camera);
        View tile = itemView(panel, EffectPanelConfig.INSTANCE.getGuideEffectId());
        View image = tile.findViewById(com.lemon.faceu.libeffect.R.id.ivOperationIcon);

        // The tile shows its orange image.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/effect/hot.png"))
                && near(drawnColor(image), Color.rgb(0xFF, 0x7A, 0x00)));
        tile.performClick();

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ActivitySMain.class.getName(), next.getComponent().getClassName());
        assertEquals("faceuoverseas://main/effect?group_id=1&effect_id=101", next.getStringExtra("uri_cmd_full"));
        // The camera (single top) gets the link and applies the sticker 100 ms later.
        ReflectionHelpers.callInstanceMethod(camera, "onNewIntent", ClassParameter.from(Intent.class, next));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> fragment.mEffectId == 101L);
        assertTrue(fragment.effectPanel.isShowing());
    }
}
