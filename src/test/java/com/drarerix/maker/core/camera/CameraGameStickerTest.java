package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.effect.EffectPlayGuideDialog;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.engine.BackgroundHideEffect;
import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;
import com.lemon.faceu.uimodule.image.FuImageView;
import com.lemon.ltui.view.tab.TabView;
import com.lemon.pieffect.EffectEngineWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * A game sticker in the camera: its icon shows in the panel; tapped, it takes over the screen and
 * its play guide shows the guide image, whose Play button closes it; the engine's start
 * command records and its end command stops the camera's recording, so the clip opens in the video
 * editor; after the editor, the engine's stop and Back leave the game and the controls come back,
 * and the panel marks no sticker, so one tap plays the game again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawee view requests its image once its drawable is shown
public class CameraGameStickerTest extends CameraTestBase {

    @Test
    public void gameStickerRecordsAClipAndGivesBackTheControls() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        EffectView panel = openStickerTab(camera);
        for (TabView tab : panel.getTabs()) {
            if (tab instanceof EffectGroupTab && "game".equals(((EffectGroupTab) tab).getGroupName())) {
                panel.selectTab(tab.getTabId());
            }
        }
        // The sticker's icon is fetched from the catalogue's address and shown.
        waitFor(() -> ((FuImageView) itemView(panel, 201).findViewById(com.lemon.faceu.libeffect.R.id.ivEffectIcon))
                .getHierarchy().hasImage());
        itemView(panel, 201).performClick();
        waitFor(() -> GameEffectManager.getCurrent() instanceof BackgroundHideEffect);
        // The game's play guide shows the image from the sticker's folder, then its Play button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EffectPlayGuideDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        View play = guide.findViewById(com.lemon.faceu.libeffect.R.id.btn_play);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        int[] at = new int[2];
        play.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            guide.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + play.getWidth() / 2f, at[1] + play.getHeight() / 2f, 0));
        }
        waitFor(() -> !guide.isShowing());
        View[] controls = {camera.findViewById(R.id.btn_shutter), camera.findViewById(R.id.btn_switch_camera),
                camera.findViewById(R.id.btn_camera_setting), camera.findViewById(R.id.btn_ratio)};
        assertFalse(controls[0].isShown());

        // The engine gives the game's record commands to the listener the effect registered.
        EffectEngineWrapper.OnRecordCommandListener engine =
                ReflectionHelpers.getStaticField(EffectEngineWrapper.class, "recordCommandListener");
        engine.onStartRecordCommand();
        waitFor(() -> fragment.recordingVideo);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        engine.onEndRecordCommand();

        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        VideoDecorateFragment editor = find(camera, VideoDecorateFragment.class);
        String path = editor.getArguments().getString("video_path");
        assertTrue(path, new File(path).length() > 0);
        waitFor(() -> editor.getView() != null);
        editor.getView().findViewById(R.id.btn_frag_decorate_cancel).performClick();
        waitFor(() -> find(camera, VideoDecorateFragment.class) == null);

        engine.onStopRecordCommand();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertNull(GameEffectManager.getCurrent());
        for (View control : controls) {
            assertTrue(control.isShown());
        }
        // The panel shows no sticker selected, so one tap plays the game again.
        assertFalse(itemView(panel, 201).isSelected());
        itemView(panel, 201).performClick();
        waitFor(() -> GameEffectManager.getCurrent() instanceof BackgroundHideEffect);
    }
}
