/*
 * Shows short text tips over the effect area. The view delegate wraps an adapter that hands the
 * container it is attached to over to a TipOverlayView. The adapter turns the tip controller on
 * while attached and off on release, and forwards each reported tip id and display time to the
 * overlay.
 */
package com.drarerix.maker.effect.gameeffect.engine;

import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

import com.drarerix.maker.effect.gameeffect.core.AbstractEffectView;
import com.drarerix.maker.effect.gameeffect.core.DelegatingEffect;
import com.drarerix.maker.effect.gameeffect.core.EffectGroup;

public class TipOverlayEffect extends EffectGroup {

    private final TipOverlayView tipOverlay = new TipOverlayView();

    public TipOverlayEffect() {
        setViewDelegate(new DelegatingEffect(new TipOverlayAdapter()));
    }

    /**
     * isActive and getView both follow the overlay's container, so after release they report
     * inactive and null.
     */
    private class TipOverlayAdapter extends AbstractEffectView {

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void attachView(ViewGroup container) {
            // The container must be a FrameLayout, because the cast throws otherwise.
            tipOverlay.setContainer((FrameLayout) container);
            getTipController().setEnabled(true);
        }

        @Override
        public void release() {
            tipOverlay.clear();
            getTipController().setEnabled(false);
        }

        @Override
        public boolean isActive() {
            return tipOverlay.hasContainer();
        }

        @Override
        public void reportEvent(String tipId, long costTime) {
            tipOverlay.showTip(tipId, costTime);
        }

        @Override
        public View getView() {
            return tipOverlay.getContainer();
        }
    }

}
