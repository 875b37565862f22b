package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarerix.maker.effect.EffectManagerLayout;
import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker panel in the camera: the sticker button opens it over the server's catalogue, and a
 * tap on a sticker not yet downloaded downloads it from the server and applies it in the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraStickerTest extends CameraTestBase {

    @Test
    public void stickerTappedInThePanelIsDownloadedAndApplied() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        camera.findViewById(R.id.btn_switch_face).performClick();

        EffectManagerLayout stickers = camera.findViewById(R.id.effect_manager_layout);
        waitFor(() -> stickers.hasEffectView() && stickers.getEffectView().getTabs().size() > 1);
        EffectView panel = stickers.getEffectView();
        assertTrue(fragment.effectPanel.isShowing());
        assertEquals("hot", ((EffectGroupTab) panel.getTabs().get(1)).getGroupName());
        panel.selectTab(panel.getTabs().get(1).getTabId());
        itemView(panel, 102).performClick();

        waitFor(() -> fragment.mEffectId == 102L);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_102.zip")));
    }

    /** The bound item view of the sticker in the shown page of the panel. */
    private static View itemView(EffectView panel, long effectId) {
        waitFor(() -> {
            RecyclerView page = panel.findViewById(com.lemon.faceu.libeffect.R.id.effectItemList);
            return page != null && page.getAdapter() != null && page.getChildCount() > 0;
        });
        RecyclerView page = panel.findViewById(com.lemon.faceu.libeffect.R.id.effectItemList);
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (page.getAdapter().getItemId(page.getChildAdapterPosition(child)) == effectId) {
                return child;
            }
        }
        throw new AssertionError("no item view for " + effectId);
    }
}
