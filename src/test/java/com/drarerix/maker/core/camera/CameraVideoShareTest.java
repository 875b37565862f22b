/*
 * Drives the video editor's share row under Robolectric, starting from a recording made through
 * the camera. Each activity the editor starts is taken from shadowOf's queue and then built as a
 * real activity, so its own outgoing intent or loaded page can be checked. The first test installs
 * a fake target package, resets the composer's static music path and compares the sent file with
 * the recording byte for byte. The second leaves its target uninstalled and follows the intent
 * into the web view activity.
 */
package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.business.web.OldWebViewActivity;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;
import com.lemon.faceu.openglfilter.movie.GlVideoComposer;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Sharing a recorded video from its editor to Weibo: the share screen composes the recording with
 * the chosen track into the share folder and hands the result to Weibo. Hotsoon, not installed,
 * opens its download page.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoShareTest extends CameraTestBase {

    @Test
    public void recordedVideoIsSharedToTheChosenApp() throws Exception {
        FragmentActivity camera = openCamera();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(camera.getPackageManager()).installPackage(weibo);
        VideoDecorateFragment editor = recordIntoVideoEditor(camera);
        String recording = editor.getArguments().getString("video_path");
        File track = CameraVideoTest.chooseTrack(camera, editor);
        // The field is static and outlives earlier tests in the process, so it is cleared first;
        // the final assertion then proves this share set it.
        GlVideoComposer.lastMusicPath = null;

        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        View platform = editor.getView().findViewWithTag(ShareAppType.SINA_WEIBO);
        platform.performClick();

        // getNextStartedActivity removes the intent from the camera's queue, so this reads the
        // intent the platform click just fired.
        Intent toShareScreen = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShareScreen.getComponent().getClassName());
        // Building the share screen from that intent gives it the editor's extras; setup runs it
        // through create, start and resume.
        Activity shareScreen = Robolectric.buildActivity(ShareActivity.class, toShareScreen).setup().get();
        // The share screen finishes once it has handed the file off, so its outgoing intent is
        // only read after that.
        waitFor(shareScreen::isFinishing);
        Intent sent = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the file name is taken from the stream's path and resolved against the share
        // folder, which ties the sent stream to a file that is actually in that folder.
        File shared = new File(CacheFileUtils.getShareDir(true), new File(stream.getPath()).getName());
        assertTrue(shared.getPath(), shared.exists());
        // The shared file must hold exactly the recording's bytes.
        assertArrayEquals(Files.readAllBytes(new File(recording).toPath()), Files.readAllBytes(shared.toPath()));
        // Composed with the chosen track.
        assertEquals(track.getAbsolutePath(), GlVideoComposer.lastMusicPath);
    }

    /**
     * No package is installed for this target, so the share falls back to a web page.
     */
    @Test
    public void hotsoonNotInstalledOpensItsDownloadPage() {
        FragmentActivity camera = openCamera();
        VideoDecorateFragment editor = recordIntoVideoEditor(camera);

        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        editor.getView().findViewWithTag(ShareAppType.HOTSOON).performClick();

        Intent toPage = shadowOf(camera).getNextStartedActivity();
        assertEquals(OldWebViewActivity.class.getName(), toPage.getComponent().getClassName());
        // The page address travels in the "param2" extra, and the same address must end up loaded
        // in the page's web view below.
        assertEquals("http://d.huoshanzhibo.com/2Rb6/", toPage.getStringExtra("param2"));
        Activity page = Robolectric.buildActivity(OldWebViewActivity.class, toPage).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The web view is found by position: second child of the content view's first child, so a
        // layout change there breaks this lookup.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals("http://d.huoshanzhibo.com/2Rb6/", shadowOf(web).getLastLoadedUrl());
    }
}
