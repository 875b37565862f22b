package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.lemon.faceu.R;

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

/** Long video: each hold of the shutter records a segment; confirm joins them into the video editor. */
@RunWith(RobolectricTestRunner.class)
public class CameraLongVideoTest extends CameraTestBase {

    @Test
    public void segmentsAreJoinedIntoOneVideo() throws Exception {
        FragmentActivity camera = openCamera();
        // The type row ends with the long video.
        ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(2).performClick();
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

        camera.findViewById(R.id.btn_long_video_confirm).performClick();

        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        String joined = find(camera, VideoDecorateFragment.class).getArguments().getString("video_path");
        assertEquals(frames(segments.get(0)) + frames(segments.get(1)), frames(joined));
    }

    /** The number of frames in a video as the stand-in recorder writes it (YUV4MPEG2). */
    private static int frames(String path) throws Exception {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        return text.split("FRAME", -1).length - 1;
    }
}
