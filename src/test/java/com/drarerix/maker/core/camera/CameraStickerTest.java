package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker panel in the camera: the sticker button opens it along the bottom over the server's
 * catalogue, and a tap on a sticker not yet downloaded downloads it from the server and applies it
 * in the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraStickerTest extends CameraTestBase {

    @Test
    public void stickerTappedInThePanelIsDownloadedAndApplied() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        EffectView panel = openStickerTab(camera);
        assertTrue(fragment.effectPanel.isShowing());
        assertEquals("hot", ((EffectGroupTab) panel.getTabs().get(1)).getGroupName());
        // The panel lies along the bottom of the camera screen, full width.
        View stickers = camera.findViewById(R.id.effect_manager_layout);
        View screen = (View) stickers.getParent();
        assertEquals(screen.getWidth(), stickers.getWidth());
        assertEquals(screen.getHeight(), stickers.getBottom());
        itemView(panel, 102).performClick();

        waitFor(() -> fragment.mEffectId == 102L);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_102.zip")));
    }
}
