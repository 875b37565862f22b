package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drarerix.maker.business.decorate.gif.GifDecorateFragment;
import com.drarerix.maker.business.decorate.gif.KeyboardRelativeLayout;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.core.av.widget.VideoFragment;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * In GIF mode (marked in the mode row; the first time with a tip at the bottom to hold longer)
 * the shutter records a clip into the GIF editor. There the normal-speed button makes
 * the player play a converted copy of the clip, the text typed into the text area is cut to 16
 * characters, and Save writes a GIF (the stand-in ffmpeg copies the clip's frames as they are).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraGifTest extends CameraTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordedGifIsSavedFromItsEditor() throws Exception {
        FragmentActivity camera = openCamera();
        int cameraColor = drawnColor(camera.findViewById(R.id.camera_preview_layout));
        // The camera opens in Photo, the middle of the type row, which starts with GIF.
        assertChosenMode(camera, 1);
        ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(0).performClick();
        assertChosenMode(camera, 0);
        // The first time, a tip to hold longer shows at the bottom, in the middle.
        View tip = camera.findViewById(R.id.txt_gif_too_short);
        View screen = (View) tip.getParent();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(screen.getWidth() / 2, (tip.getLeft() + tip.getRight()) / 2, 1);
        assertTrue(tip.getTop() > screen.getHeight() / 2);
        holdShutter(camera);

        waitFor(() -> find(camera, GifDecorateFragment.class) != null);
        GifDecorateFragment editor = find(camera, GifDecorateFragment.class);
        String clip = editor.getArguments().getString("video_path");
        assertTrue(clip, new File(clip).length() > 0);
        View page = editor.getView();
        View save = page.findViewById(R.id.btn_gif_save);
        waitFor(() -> editor.getView() != null && save.isEnabled());
        // The editor shows the clip: the camera's picture, where its background is white.
        View video = page.findViewById(R.id.fl_decorate_video);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> near(drawnColor(video), cameraColor));

        // The clip opens at quick speed; normal speed converts it and plays the converted copy.
        page.findViewById(R.id.btn_gif_speed_normal).performClick();
        assertTrue(!save.isEnabled());
        waitFor(save::isEnabled);
        String played = playedClip(editor);
        assertNotEquals(clip, played);
        assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), Files.readAllBytes(new File(played).toPath()));

        // Tapping the text area opens the editor once the keyboard shows (the host's part).
        TextView text = page.findViewById(R.id.txt_gif_text);
        text.performClick();
        KeyboardRelativeLayout root = page.findViewById(R.id.rl_root_view);
        root.getKeyboardListener().onKeyboardChanged(true, 800);
        EditText edit = page.findViewById(R.id.et_gif_text);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.append("abcdefghijklmnopqrstuvwxyz");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("abcdefghijklmnop", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        save.performClick();
        String dir = CacheFileUtils.getSaveDir(true);
        waitForOneFile(dir, ".gif");
        File[] gifs = new File(dir).listFiles((d, name) -> name.endsWith(".gif"));
        waitFor(() -> gifs[0].length() == new File(clip).length());
        assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), Files.readAllBytes(gifs[0].toPath()));
    }

    private static String playedClip(GifDecorateFragment editor) {
        VideoFragment player = (VideoFragment) editor.getChildFragmentManager().findFragmentById(R.id.fl_decorate_video);
        return player.getArguments().getString("video_path");
    }
}
