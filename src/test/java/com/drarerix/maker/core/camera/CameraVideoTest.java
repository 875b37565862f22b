package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ShareOptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Holding the shutter records a video; releasing it opens the video editor with the file, whose Save
 * writes it to the video save path; its share to WeChat offers the option dialog first.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoTest extends CameraTestBase {

    @Test
    public void recordedVideoOpensInItsEditorAndSaves() {
        FragmentActivity camera = openCamera();
        holdShutter(camera);
        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        VideoDecorateFragment editor = find(camera, VideoDecorateFragment.class);
        String path = editor.getArguments().getString("video_path");
        assertTrue(path, new File(path).length() > 0);
        waitFor(() -> editor.getView() != null);
        View save = editor.getView().findViewById(R.id.btn_frag_decorate_save);

        // The save button clicks when the finger lifts.
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        waitForOneFile(CacheFileUtils.getSavePath(true), ".mp4");
    }

    @Test
    public void shareToWeChatShowsTheOptionDialog() {
        // A WeChat new enough for the option dialog is installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 980;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        FragmentActivity camera = openCamera();
        holdShutter(camera);
        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        VideoDecorateFragment editor = find(camera, VideoDecorateFragment.class);
        waitFor(() -> editor.getView() != null);

        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        waitFor(() -> editor.getView().findViewWithTag(ShareAppType.WE_CHAT) != null);
        editor.getView().findViewWithTag(ShareAppType.WE_CHAT).performClick();

        waitFor(() -> find(camera, ShareOptionDialog.class) != null);
    }
}
