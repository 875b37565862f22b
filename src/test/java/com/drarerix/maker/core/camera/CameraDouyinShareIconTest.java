package com.drarerix.maker.core.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.common.shareconfigstg.ShareConfigManager;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;
import com.lemon.faceu.uimodule.view.ImageTextBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The served share config names the cat-ears sticker: a video recorded with it, Douyin being
 * installed, gets the Douyin share icon in its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDouyinShareIconTest extends CameraTestBase {

    @Test
    public void videoWithTheConfiguredStickerShowsTheDouyinIcon() {
        FragmentActivity camera = openCamera();
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(camera.getPackageManager()).installPackage(douyin);
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        // The share config the app pulled at start-up.
        waitFor(() -> !ShareConfigManager.instance.withContext(camera).getTitleById(101).isEmpty());
        EffectView panel = openStickerTab(camera);
        itemView(panel, 101).performClick();
        waitFor(() -> fragment.mEffectId == 101L);

        VideoDecorateFragment editor = recordIntoVideoEditor(camera);
        ImageTextBtn share = editor.getView().findViewById(R.id.btn_frag_decorate_next);
        waitFor(() -> share.getBtnIconResId() == R.drawable.editor_ic_douyin_n);
    }
}
