package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Holding the shutter records a video; releasing it opens the video editor with the file. */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoTest extends CameraTestBase {

    @Test
    public void holdingTheShutterRecordsAVideo() {
        FragmentActivity camera = openCamera();
        ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
        shutter.performPress();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(shutter::isRecordingVideo);
        // Recordings of 1.5 s or less are taken as a photo instead.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        shutter.performRelease();

        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        String path = find(camera, VideoDecorateFragment.class).getArguments().getString("video_path");
        assertTrue(path, new File(path).length() > 0);
    }
}
