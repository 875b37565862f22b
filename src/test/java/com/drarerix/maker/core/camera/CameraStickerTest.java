package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.effect.executor.EffectRecommendCore;
import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The sticker panel in the camera: the sticker button opens it along the bottom over the server's
 * catalogue, and a tap on a sticker not yet downloaded downloads it from the server and applies it
 * in the camera, marked in the panel until a second tap takes it off, where it stays after the Back
 * key closed the panel, a picture was taken and the editor was left. A favourite sticker that can
 * be applied again shows both its marks; the panel opens on the catalogue's checked group, and each
 * group tab, For you too, shows its own icon, another when chosen.
 * The camera left at once after a sticker tap closes without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the panel's marks and icons are checked as drawn
public class CameraStickerTest extends CameraTestBase {

    @Test
    public void stickerTappedInThePanelIsDownloadedAndApplied() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        // The panel opens on the catalogue's checked group (hot), its stickers shown and its tab in its chosen icon.
        EffectView panel = openStickerPanel(camera);
        assertTrue(fragment.effectPanel.isShowing());
        assertEquals("hot", ((EffectGroupTab) panel.getTabs().get(1)).getGroupName());
        waitFor(() -> panel.getSelectedTabId() == panel.getTabs().get(1).getTabId());
        RecyclerView bar = panel.findViewById(com.lemon.faceu.libeffect.R.id.tab_bar);
        waitFor(() -> middle(bar.findViewHolderForAdapterPosition(1).itemView) == 0xFFE64A19);
        // The panel lies along the bottom of the camera screen, full width.
        View stickers = camera.findViewById(R.id.effect_manager_layout);
        View screen = (View) stickers.getParent();
        assertEquals(screen.getWidth(), stickers.getWidth());
        assertEquals(screen.getHeight(), stickers.getBottom());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the page lays out
        int unmarked = edge(itemView(panel, 102));
        itemView(panel, 102).performClick();

        waitFor(() -> fragment.mEffectId == 102L);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_102.zip")));
        // The applied sticker is marked along its edge; a second tap takes it off and the mark goes.
        assertNotEquals(unmarked, edge(itemView(panel, 102)));
        itemView(panel, 102).performClick();
        waitFor(() -> fragment.mEffectId != 102L);
        assertEquals(unmarked, edge(itemView(panel, 102)));

        // Cat ears (applied again on each tap), applied and made a favourite, shows its red mark and its favourite mark apart.
        itemView(panel, 101).performClick();
        waitFor(() -> fragment.mEffectId == 101L);
        itemView(panel, 101).performLongClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View catEars = itemView(panel, 101);
        View corner = catEars.findViewById(R.id.iv_corner_mark);
        View favourite = catEars.findViewById(R.id.ivCollectionIcon);
        assertTrue(corner.isShown() && favourite.isShown());
        assertFalse(Rect.intersects(new Rect(corner.getLeft(), corner.getTop(), corner.getRight(), corner.getBottom()),
                new Rect(favourite.getLeft(), favourite.getTop(), favourite.getRight(), favourite.getBottom())));

        // In the camera opened again, once the first one's start fetched the recommendation, the panel has For you
        // too. Each group tab shows its own icon; the one chosen shows its chosen icon, the others their plain one.
        waitFor(() -> EffectRecommendCore.INSTANCE.isVersionStale(0));
        FragmentActivity again = openCamera();
        EffectView panelAgain = openStickerPanel(again);
        assertEquals(900L, panelAgain.getTabs().get(3).getTabId());
        RecyclerView barAgain = panelAgain.findViewById(com.lemon.faceu.libeffect.R.id.tab_bar);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View hot = barAgain.findViewHolderForAdapterPosition(1).itemView;
        View game = barAgain.findViewHolderForAdapterPosition(2).itemView;
        View forYou = barAgain.findViewHolderForAdapterPosition(3).itemView;
        waitFor(() -> middle(hot) == 0xFFE64A19 && middle(forYou) == 0xFF90CAF9);
        tapMiddle(again, game, SystemClock.uptimeMillis());
        waitFor(() -> middle(game) == 0xFF2E7D32 && middle(hot) == 0xFFFFAB91);
        tapMiddle(again, forYou, SystemClock.uptimeMillis());
        waitFor(() -> middle(forYou) == 0xFF1565C0 && middle(game) == 0xFFA5D6A7);
    }

    /** The colour drawn in the middle of the view. */
    private static int middle(View view) {
        return drawnAt(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The colour drawn along the top edge of a sticker item. */
    private static int edge(View item) {
        return drawnAt(item, item.getWidth() / 2, 1);
    }

    /** The colour the view draws at that point, once image fades are over. */
    private static int drawnAt(View view, int x, int y) {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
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
