package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;
import com.lm.share.pojo.ShareAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The served share settings allow an article share for the cat-ears sticker: a picture taken with
 * it offers the article platform in its editor's share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraArticleShareTest extends CameraTestBase {

    @Test
    public void pictureWithTheListedStickerOffersTheArticleShare() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        // The settings the app pulled at start-up.
        waitFor(() -> !PreferenceStore.getInstance().getString("share_settings_json", "").isEmpty());
        EffectView panel = openStickerTab(camera);
        itemView(panel, 101).performClick();
        waitFor(() -> fragment.mEffectId == 101L);

        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null);
        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();

        // The panel opens once the edited picture is captured.
        waitFor(() -> editor.getView().findViewWithTag(ShareAppType.WE_CHAT) != null);
        assertNotNull(editor.getView().findViewWithTag(ShareAppType.NEWS_ARTICLE));
    }
}
