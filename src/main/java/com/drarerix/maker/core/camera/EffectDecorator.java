/*
 * Forwards the EffectLifecycle calls to a StickerUnlockShareView created in attachView. Every
 * method except bindActivity checks for that view and does nothing, or returns false, when it is
 * absent. onPause discards the view, so a new attachView is needed after a pause. bindActivity
 * uses the companion's static popup and works without an attached view.
 */
package com.drarerix.maker.core.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.drarerix.maker.core.deeplink.StickerUnlockShareView;
import com.drarerix.maker.decorate.callback.EffectLifecycle;
import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.share.ShareCardListener;

public class EffectDecorator implements EffectLifecycle {
  private StickerUnlockShareView effectHelper;

  @Override public void attachView(Activity activity, ViewGroup v) {
    effectHelper = new StickerUnlockShareView(activity, v);
  }

  /**
   * onShow maps to detach on the view, and onHide maps to attach.
   */
  @Override public void onShow() {
    if (effectHelper != null) {
      effectHelper.detach();
    }
  }

  @Override public void onHide() {
    if (effectHelper != null) {
      effectHelper.attach();
    }
  }

  @Override public void setConfig(ShareCardListener listener) {
    if (effectHelper != null) {
      effectHelper.setListener(listener);
    }
  }

  /**
   * The ready state is the result of hideShareLayout, so asking also performs that call.
   */
  @Override public boolean isReady() {
    if (effectHelper != null) {
      return effectHelper.hideShareLayout();
    }
    return false;
  }

  @Override public void bindActivity(EffectActionHelper helper, Activity activity) {
    StickerUnlockShareView.Companion.showUnlockSuccessPopup(helper, activity);
  }

  @Override public void performDestroy() {
    if (effectHelper != null) {
      effectHelper.performDestroy();
    }
  }

  @Override public void applyFrame(EffectActionHelper helper, int flag, Bitmap frame) {
    if (effectHelper != null) {
      effectHelper.showEffect(helper, flag, frame);
    }
  }

  @Override public void onPause() {
    effectHelper = null;
  }

  @Override public boolean isPlaying() {
    if (effectHelper != null) {
      return effectHelper.isVisible();
    }
    return false;
  }
}
