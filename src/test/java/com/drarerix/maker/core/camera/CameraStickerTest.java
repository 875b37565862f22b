package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The sticker panel in the camera: the sticker button opens it along the bottom over the server's
 * catalogue, and a tap on a sticker not yet downloaded downloads it from the server and applies it
 * in the camera, where it stays after the Back key closed the panel, a picture was taken and the
 * editor was left. The camera left at once after a sticker tap closes without a crash.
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

    @Test
    public void stickerStaysOnAfterLeavingThePictureEditor() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        itemView(openStickerTab(camera), 102).performClick();
        waitFor(() -> fragment.mEffectId == 102L);
        pressBack(camera);
        assertFalse(fragment.effectPanel.isShowing());
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null);

        editor.getView().findViewById(R.id.btn_frag_decorate_cancel).performClick();

        waitFor(() -> find(camera, FragmentDecoratePicture.class) == null);
        assertEquals(102L, fragment.mEffectId);
    }

    @Test
    public void leavingRightAfterAStickerTapDoesNotCrash() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        // This sticker asks for the front camera, which the camera checks 500 ms after applying it.
        itemView(openStickerTab(camera), 101).performClick();
        waitFor(() -> fragment.mEffectId == 101L);
        camera.finish();
        cameraController.pause().stop().destroy();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static void pressBack(FragmentActivity camera) {
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
