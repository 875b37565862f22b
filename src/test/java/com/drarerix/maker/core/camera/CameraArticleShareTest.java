package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;
import com.lm.share.pojo.ShareAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The served share settings allow an article share for the cat-ears sticker: a picture taken with
 * it offers the article platform in its editor's share panel, which asks a logged-out user to sign in.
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
        View article = editor.getView().findViewWithTag(ShareAppType.NEWS_ARTICLE);

        // Nobody is signed in: the tap hands on to the sign-in (whose stand-in opens nothing),
        // so no share starts and no other page opens.
        Dialog shown = ShadowDialog.getLatestDialog();
        article.performClick();
        waitFor(() -> article.isEnabled());
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
