package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.share.ShareCallback;
import com.drarerix.maker.effect.share.ShareCardListener;

/**
 * The camera's sticker unlock panel: a StickerUnlockShareView in the camera's share container,
 * whose card events are passed on to the camera's ShareCallback.
 */
public class EffectSharePanel {

    /** Kotlin-style entry for the static helpers, as the camera calls them. */
    public static final Companion Companion = new Companion();

    private final StickerUnlockShareView shareView;

    private ShareCallback callback;

    public EffectSharePanel(Activity activity, ViewGroup container) {
        shareView = new StickerUnlockShareView(activity, container);
        shareView.setListener(new ShareCardListener() {
            @Override
            public void show() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void dismiss() {
                if (callback != null) {
                    callback.onShare();
                }
            }

            @Override
            public void unlock(boolean isEffectListUnlocked, boolean isVideoAd) {
                if (callback != null) {
                    callback.onShareResult(isEffectListUnlocked, isVideoAd);
                }
            }

            @Override
            public void exit() {
                if (callback != null) {
                    callback.exit();
                }
            }
        });
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** Builds the card for the sticker; a picture card shows the given frame. */
    public void show(EffectActionHelper helper, int shareType, Bitmap bitmap) {
        shareView.showEffect(helper, shareType, bitmap);
    }

    public void attach() {
        shareView.attach();
    }

    public void detach() {
        shareView.detach();
    }

    public boolean isVisible() {
        return shareView.isVisible();
    }

    /** Closes the share list if it is up; returns whether it was. */
    public boolean onBackPressed() {
        return shareView.hideShareLayout();
    }

    /**
     * Back key on the camera: an open share list closes, else a shown card asks to be closed.
     * Returns whether the key was used.
     */
    public boolean dismiss(Activity activity) {
        if (!shareView.isVisible()) {
            return false;
        }
        if (!shareView.hideShareLayout() && callback != null) {
            callback.exit();
        }
        return true;
    }

    /** Back on the camera (from a share app): the share list takes taps again. */
    public void onResume() {
        shareView.onResume();
    }

    /** Nothing runs while the camera is paused; the card keeps its state for onResume. */
    public void onPause() {
    }

    public void performDestroy() {
        shareView.performDestroy();
    }

    /** Static helpers of the panel. */
    public static final class Companion {

        private Companion() {
        }

        /** Shows the "unlocked" popup of the sticker. */
        public void openUnlockShare(EffectActionHelper helper, Activity activity) {
            StickerUnlockShareView.Companion.showUnlockSuccessPopup(helper, activity);
        }
    }
}
