/*
 * Bundles up to four parts of one game effect and acts as the GameEffect they belong to: a
 * recorder host, a holder for a render effect, a secondary effect and a switchable view. Each
 * non-null part given to the constructor or a setter is told that this group is its GameEffect.
 * onResume and onPause first update the inherited resumed flag, then pass the call to the recorder
 * host, the holder and the secondary effect in that order, skipping any that are null. The view
 * delegate gets no lifecycle calls from here. The tip controller is created once per group and
 * handed out unchanged.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.view.KeyEvent;

/**
 * Effect组，包含以下几个Effect：
 *
 * {@link RecorderHost}可以录制
 * {@link EffectHolder}可以持有一个{@link RenderEffect}
 * {@link SwitchableEffectView}可切换的Effect View
 * {@link SecondaryEffect}另外附加的Effect
 */
public class EffectGroup extends LifecycleStateEffect implements GameEffect{
    private RecorderHost recorderHost;
    private EffectHolder holder;
    private SecondaryEffect secondary;
    private SwitchableEffectView viewDelegate;
    private final TipController tipController = new TipController();

    public EffectGroup() {
        this(null, null, null, null);
    }

    /**
     * Any argument may be null, and null parts are skipped by the lifecycle calls; the no-argument
     * form passes null for all four.
     */
    public EffectGroup(RecorderHost recorderHost, EffectHolder holder, SecondaryEffect secondary, SwitchableEffectView viewDelegate) {
        this.recorderHost = recorderHost;
        this.holder = holder;
        this.secondary = secondary;
        this.viewDelegate = viewDelegate;

        if(recorderHost != null){
            recorderHost.setGameEffect(this);
        }
        if(holder != null){
            holder.setGameEffect(this);
        }
        if(secondary != null){
            secondary.setGameEffect(this);
        }

        if(viewDelegate != null){
            viewDelegate.setGameEffect(this);
        }
    }

    /**
     * Replacing a part does not pause or unbind the previous one, and the new one gets no onResume
     * even if the group is already resumed.
     */
    public void setRecorderHost(RecorderHost recorderHost) {
        this.recorderHost = recorderHost;
        if(recorderHost != null){
            recorderHost.setGameEffect(this);
        }
    }

    @Override
    public RecorderHost getRecorderHost() {
        return recorderHost;
    }

    public void setHolder(EffectHolder holder) {
        this.holder = holder;
        if(holder != null){
            holder.setGameEffect(this);
        }
    }

    public EffectHolder getHolder() {
        return holder;
    }

    public void setViewDelegate(SwitchableEffectView viewDelegate) {
        this.viewDelegate = viewDelegate;
        if(viewDelegate != null){
            viewDelegate.setGameEffect(this);
        }
    }

    @Override
    public SwitchableEffectView getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public TipController getTipController() {
        return tipController;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(recorderHost != null){
            recorderHost.onResume();
        }
        if(holder != null){
            holder.onResume();
        }
        if(secondary != null){
            secondary.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(recorderHost != null){
            recorderHost.onPause();
        }
        if(holder != null){
            holder.onPause();
        }
        if(secondary != null){
            secondary.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // TODO: 实现返回键响应
        return false;
    }
}
