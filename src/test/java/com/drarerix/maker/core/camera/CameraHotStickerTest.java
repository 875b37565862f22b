package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.effect.panel.data.EffectPanelConfig;
import com.drarerix.maker.effect.panel.ui.EffectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot-sticker tile: the remote settings' first hot sticker heads the first sticker tab of the
 * camera's panel, and a tap on it opens its deep link (here a sticker link back to the camera).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHotStickerTest extends CameraTestBase {

    @Test
    public void hotStickerTileOpensItsDeepLink() {
        FragmentActivity camera = openCamera();
        EffectView panel = openStickerTab(camera);

        itemView(panel, EffectPanelConfig.INSTANCE.getGuideEffectId()).performClick();

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ActivitySMain.class.getName(), next.getComponent().getClassName());
        assertEquals("faceuoverseas://main/effect?effect_id=9001", next.getStringExtra("uri_cmd_full"));
    }
}
