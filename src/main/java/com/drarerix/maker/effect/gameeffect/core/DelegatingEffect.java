/*
 * Forwards every EffectView and lifecycle call to one replaceable delegate, so the effect shown
 * can be swapped through setDelegate while callers keep the same object. Each forwarding method
 * first checks for a null delegate. With none set, lifecycle, attach, release and event calls do
 * nothing, getView returns null and isActive returns false.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * 可切换EffectView的Effect，调用转发给当前的{@link EffectView}
 */
public class DelegatingEffect extends BaseEffect implements SwitchableEffectView{
    private EffectView delegate;

    public DelegatingEffect(EffectView delegate) {
        this.setDelegate(delegate);
    }

    /**
     * Swapping does not pause or release the old delegate or resume the new one, so a caller that
     * needs that must do it around this call.
     */
    public void setDelegate(EffectView delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(delegate == null){
            return;
        }
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(delegate == null){
            return;
        }
        delegate.onPause();
    }

    @Override
    public View getView() {
        if(delegate == null){
            return null;
        }
        return delegate.getView();
    }

    @Override
    public void attachView(ViewGroup container) {
        if(delegate == null){
            return;
        }
        delegate.attachView(container);
    }

    @Override
    public void release() {
        if(delegate == null){
            return;
        }
        delegate.release();
    }

    @Override
    public boolean isActive() {
        if(delegate == null){
            return false;
        }
        return delegate.isActive();
    }

    @Override
    public void reportEvent(String event, long triggerType) {
        if(delegate == null){
            return;
        }
        delegate.reportEvent(event, triggerType);
    }
}
