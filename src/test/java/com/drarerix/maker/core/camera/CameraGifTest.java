package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.drarerix.maker.business.decorate.gif.GifDecorateFragment;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** In GIF mode the shutter records a clip into the GIF editor, whose Save writes a GIF. */
@RunWith(RobolectricTestRunner.class)
public class CameraGifTest extends CameraTestBase {

    @Test
    public void recordedGifIsSavedFromItsEditor() {
        FragmentActivity camera = openCamera();
        // The type row starts with GIF.
        ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(0).performClick();
        holdShutter(camera);

        waitFor(() -> find(camera, GifDecorateFragment.class) != null);
        GifDecorateFragment editor = find(camera, GifDecorateFragment.class);
        String clip = editor.getArguments().getString("video_path");
        assertTrue(clip, new File(clip).length() > 0);
        waitFor(() -> editor.getView() != null && editor.getView().findViewById(R.id.btn_gif_save).isEnabled());
        editor.getView().findViewById(R.id.btn_gif_save).performClick();

        waitForOneFile(CacheFileUtils.getSaveDir(true), ".gif");
    }
}
