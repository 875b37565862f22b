package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.lemon.faceu.R;
import com.lemon.faceu.uimodule.view.ImageTextBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Long video (marked in the mode row): each hold of the shutter records a segment; Cancel on the
 * reset's question keeps the session; confirm joins the segments into the video editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLongVideoTest extends CameraTestBase {

    @Test
    public void segmentsAreJoinedIntoOneVideo() throws Exception {
        PreferenceStore.getInstance().setInt(25, 0);
        FragmentActivity camera = openCamera();
        // The type row ends with the long video.
        ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(2).performClick();
        assertChosenMode(camera, 2);
        ImageTextBtn abort = camera.findViewById(R.id.btn_long_video_abort);
        View confirm = camera.findViewById(R.id.btn_long_video_confirm);
        View reset = camera.findViewById(R.id.btn_long_video_reset);
        // The segment buttons show only once a segment exists.
        assertFalse(abort.isShown() || confirm.isShown() || reset.isShown());
        List<String> segments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
            shutter.performPress();
            waitFor(shutter::isRecordingVideo);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            shutter.performRelease();
            waitFor(() -> camera.findViewById(R.id.btn_long_video_confirm).getVisibility() == View.VISIBLE);
        }
        File temp = new File(camera.getFilesDir(), "temp");
        for (File file : temp.listFiles((d, name) -> name.endsWith(".mp4"))) {
            segments.add(file.getPath());
        }
        assertEquals(2, segments.size());

        // Each takes its own tap: reset asks to discard, abort arms deleting, confirm joins.
        tap(camera, reset, 5000);
        waitFor(() -> find(camera, ConfirmDialogFragment.class) != null);
        View dialog = find(camera, ConfirmDialogFragment.class).getView();
        // The question's words and buttons read dark on the dialog's white box.
        for (int id : new int[] {R.id.textview_confirm_dialog_title, R.id.textview_confirm_dialog_content,
                R.id.btn_confirm_dialog_cancel, R.id.btn_confirm_dialog_ok}) {
            TextView words = dialog.findViewById(id);
            assertTrue(words.isShown() && Color.luminance(words.getCurrentTextColor()) < 0.5f);
        }
        tap(camera, dialog.findViewById(R.id.btn_confirm_dialog_cancel), 6000);
        // Cancel keeps the session: its buttons show, the photo controls stay hidden under them.
        for (int id : new int[] {R.id.btn_camera_setting, R.id.btn_ratio, R.id.btn_switch_camera,
                R.id.btn_switch_face, R.id.btn_switch_gallery, R.id.iv_main_page_home}) {
            assertFalse(camera.getResources().getResourceEntryName(id), camera.findViewById(id).isShown());
        }
        assertTrue(abort.isShown() && confirm.isShown() && reset.isShown());
        tap(camera, abort, 7000);
        assertEquals(R.drawable.video_ic_delete_w_p, abort.getBtnIconResId());
        tap(camera, confirm, 8000);

        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        String joined = find(camera, VideoDecorateFragment.class).getArguments().getString("video_path");
        assertEquals(frames(segments.get(0)) + frames(segments.get(1)), frames(joined));
    }

    /** Taps the middle of the view through the window. */
    private static void tap(FragmentActivity camera, View view, long time) {
        tapMiddle(camera, view, time);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** The number of frames in a video as the stand-in recorder writes it (YUV4MPEG2). */
    private static int frames(String path) throws Exception {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        return text.split("FRAME", -1).length - 1;
    }
}
