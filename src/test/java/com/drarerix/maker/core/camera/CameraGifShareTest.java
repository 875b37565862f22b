package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.business.decorate.gif.GifDecorateFragment;
import com.drarerix.maker.business.decorate.gif.GifShareFragment;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;
import com.lm.share.pojo.ShareAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Sharing a recorded GIF from its editor: the share page lists the platforms the editor gives in
 * readable text, and WhatsApp gets the GIF while its copy stays out of the gallery folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraGifShareTest extends CameraTestBase {

    @Test
    public void recordedGifIsSharedToTheChosenApp() {
        FragmentActivity camera = openCamera();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(camera.getPackageManager()).installPackage(whatsApp);
        // The type row starts with GIF.
        ((ViewGroup) camera.findViewById(R.id.view_camera_type)).getChildAt(0).performClick();
        holdShutter(camera);
        waitFor(() -> find(camera, GifDecorateFragment.class) != null);
        GifDecorateFragment editor = find(camera, GifDecorateFragment.class);
        View save = editor.getView().findViewById(R.id.btn_gif_save);
        waitFor(() -> editor.getView() != null && save.isEnabled());

        editor.getView().findViewById(R.id.btn_gif_share).performClick();
        waitFor(() -> find(camera, GifShareFragment.class) != null
                && find(camera, GifShareFragment.class).getView() != null);
        View page = find(camera, GifShareFragment.class).getView();
        // The platforms the editor gives, in dark text on the light panel over the white page.
        TextView platform = page.findViewWithTag(ShareAppType.WHATS_APP);
        assertTrue(Color.red(platform.getCurrentTextColor()) < 100);
        platform.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent sent = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath(), stream.getPath().endsWith(".gif"));
        // The share copy is in the share folder; the gallery folder gets no GIF.
        File[] copies = new File(CacheFileUtils.getShareDir(false)).listFiles((d, name) -> name.endsWith(".gif"));
        assertEquals(1, copies.length);
        File[] inGallery = new File(CacheFileUtils.getSaveDir(false)).listFiles((d, name) -> name.endsWith(".gif"));
        assertTrue(inGallery == null || inGallery.length == 0);
    }
}
