/*
 * Supplies the effect panel's shared objects from one BaseEffectView. It is built only through
 * builder(), which requires that view. Each getter then calls the matching static module provider
 * with it, except the item hooker, which is read from the view directly. Nothing is cached here,
 * so every call returns whatever the provider gives at that moment.
 */
package com.drarerix.maker.effect.panel.component;

import android.content.Context;

import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader;
import com.drarerix.maker.effect.panel.data.CurrentEffectTracker;
import com.drarerix.maker.effect.panel.data.EffectInfoManager;
import com.drarerix.maker.effect.panel.ui.BaseEffectView;
import com.drarerix.maker.effect.panel.ui.CyclicEffectCountModule;
import com.drarerix.maker.effect.panel.ui.EffectApplyHelperModule;
import com.drarerix.maker.effect.panel.ui.EffectDownloaderModule;
import com.drarerix.maker.effect.panel.ui.EffectInfoManagerModule;
import com.drarerix.maker.effect.panel.ui.EffectViewModule;
import com.drarerix.maker.effect.panel.ui.EventBusModule;
import com.drarerix.maker.effect.panel.ui.UiContextModule;

import dagger.internal.Preconditions;

public final class PanelComponentImpl implements EffectPanelComponent {
    /**
     * Set once from the builder and never null after build.
     */
    private BaseEffectView uiComponent;

    private PanelComponentImpl(PanelComponentBuilder panelComponentBuilder) {
        bindBuilder(panelComponentBuilder);
    }

    public static PanelComponentBuilder builder() {
        return new PanelComponentBuilder();
    }

    private void bindBuilder(PanelComponentBuilder panelComponentBuilder) {
        uiComponent = panelComponentBuilder.uiComponent;
    }

    @Override
    public EffectInfoManager getEffectInfoManager() {
        return EffectInfoManagerModule.provideEffectInfoManager(uiComponent);
    }

    @Override
    public EffectDownloader getEffectDownloader() {
        return EffectDownloaderModule.provideEffectDownloader(uiComponent);
    }

    @Override
    public Context getUIContext() {
        return UiContextModule.provideUiContext(uiComponent);
    }

    @Override
    public ItemHooker getItemHooker() {
        // Fetched from the view itself rather than through a module. PanelInjectorImpl passes it
        // on without a null check.
        return uiComponent.getItemHooker();
    }

    @Override
    public EffectView getEffectView() {
        return EffectViewModule.provideEffectView(uiComponent);
    }

    @Override
    public EffectApplyHelper getEffectApplyHelper() {
        return EffectApplyHelperModule.provideEffectApplyHelper(uiComponent);
    }

    @Override
    public CurrentEffectTracker getCyclicEffectCountHelper() {
        return CyclicEffectCountModule.provideCyclicEffectCountHelper(uiComponent);
    }

    @Override
    public org.greenrobot.eventbus.EventBus getEventBus() {
        return EventBusModule.provideEventBus(uiComponent);
    }

    public static final class PanelComponentBuilder {
        private BaseEffectView uiComponent;

        private PanelComponentBuilder() {
        }

        public PanelComponentBuilder setUiComponent(BaseEffectView baseEffectView) {
            // checkNotNull throws NullPointerException for null, so a null view fails here rather
            // than in build.
            uiComponent = Preconditions.checkNotNull(baseEffectView);
            return this;
        }

        public EffectPanelComponent build() {
            // Fails when setUiComponent was never called.
            if (uiComponent == null) {
                throw new IllegalStateException(BaseEffectView.class.getCanonicalName() + " must be set");
            }
            return new PanelComponentImpl(this);
        }
    }
}
