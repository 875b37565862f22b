/*
 * Contract for an effect placed under a view parent and bound to an activity, driven through show,
 * hide, pause and destroy, drawing numbered frames into a bitmap, and reporting readiness and
 * playback.
 */
package com.drarerix.maker.decorate.callback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.share.ShareCardListener;

public interface EffectLifecycle {
    void attachView(Activity activity, ViewGroup effectParent);

    void bindActivity(EffectActionHelper effectActionHelper, Activity activity);

    void setConfig(ShareCardListener listener);

    void onShow();

    void onHide();

    void onPause();

    void applyFrame(EffectActionHelper effectActionHelper, int frameIndex, Bitmap out);

    void performDestroy();

    boolean isReady();

    boolean isPlaying();
}
