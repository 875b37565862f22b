/*
 * Abstract panel view that inflates its subclass's layout into itself when constructed and
 * forwards reload requests to an optional listener; subclasses supply the loading, error and
 * hidden states.
 */
package com.drarerix.maker.effect.panel.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class BaseEffectPanelView extends RelativeLayout {

    protected ReloadListener reloadListener;

    public BaseEffectPanelView(Context context) {
        this(context, null);
    }

    public BaseEffectPanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEffectPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getContentLayout runs inside this superclass constructor, before subclass field
        // initializers, so it must not rely on subclass fields; a result of zero or below skips
        // inflation.
        int contentLayout = getContentLayout();
        if (contentLayout > 0) {
            LayoutInflater.from(context).inflate(contentLayout, this, true);
        }
    }

    public abstract void showErrorIfTimedOut();

    public abstract void showLoading();

    public abstract void hideAllStates();

    public abstract int getContentLayout();

    /**
     * With no listener set, a reload request is dropped silently.
     */
    protected void reload() {
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public interface ReloadListener {
        public void onReload();
    }
}
