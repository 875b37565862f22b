/*
 * Implements EffectHolder by wrapping one render effect. onResume, onPause and getView are passed
 * to it after the base calls. With none set, the lifecycle calls do nothing and getView returns
 * null.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.view.View;

/**
 * "有视图的Effect"
 */
public class ViewEffect extends BaseEffect implements EffectHolder {
    private RenderEffect renderEffect;

    /**
     * The render effect may be null and can be replaced later through setRenderEffect.
     */
    public ViewEffect(RenderEffect renderEffect) {
        this.setRenderEffect(renderEffect);
    }

    @Override
    public void setRenderEffect(RenderEffect renderEffect) {
        this.renderEffect = renderEffect;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(renderEffect == null){
            return;
        }
        renderEffect.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(renderEffect == null){
            return;
        }
        renderEffect.onPause();
    }

    @Override
    public View getView() {
        if(renderEffect == null){
            return null;
        }
        return renderEffect.getView();
    }
}
