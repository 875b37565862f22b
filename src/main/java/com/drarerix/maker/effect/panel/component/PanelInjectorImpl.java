/*
 * Fills the dependencies of panel items and tabs from an EffectPanelComponent. Each public inject
 * overload hands its target to a private helper. The helper reads the objects that type needs from
 * the component and gives each to a static binder method. Every value except the item hooker
 * passes through checkNotNull first, so a component returning null throws at injection time. The
 * injector is only built through builder(), with a non-null component.
 */
package com.drarerix.maker.effect.panel.component;

import com.drarerix.maker.effect.panel.item.BindableEffectItem;
import com.drarerix.maker.effect.panel.item.EffectItemBinder;
import com.drarerix.maker.effect.panel.item.EffectManagerItem;
import com.drarerix.maker.effect.panel.item.EffectPageItem;
import com.drarerix.maker.effect.panel.item.GroupItemBinder;
import com.drarerix.maker.effect.panel.item.ItemContextBinder;
import com.drarerix.maker.effect.panel.item.ItemEventBinder;
import com.drarerix.maker.effect.panel.item.RefreshEffectItem;
import com.drarerix.maker.effect.panel.tab.BaseEffectTab;
import com.drarerix.maker.effect.panel.tab.TabMembersInjector;

import dagger.internal.Preconditions;

public final class PanelInjectorImpl implements EffectPanelInjector {
    /**
     * Read on every inject call, so the component's getters are called again each time rather than
     * cached here.
     */
    private EffectPanelComponent component;

    private PanelInjectorImpl(PanelInjectorBuilder injectorBuilder) {
        bindBuilder(injectorBuilder);
    }

    public static PanelInjectorBuilder builder() {
        return new PanelInjectorBuilder();
    }

    private void bindBuilder(PanelInjectorBuilder injectorBuilder) {
        component = injectorBuilder.component;
    }

    /**
     * The inject overload is chosen by the argument's compile-time type, so pass the target as the
     * type whose fields should be filled.
     */
    @Override
    public void inject(EffectManagerItem effectManagerItem) {
        injectEffectItem(effectManagerItem);
    }

    @Override
    public void inject(RefreshEffectItem recommendEffectItem) {
        // A RefreshEffectItem only gets the event bus.
        injectEffectHolder(recommendEffectItem);
    }

    @Override
    public void inject(BaseEffectTab baseBottomEffectTab) {
        injectEffectTab(baseBottomEffectTab);
    }

    @Override
    public void inject(BindableEffectItem baseBindableEffectItem) {
        injectItemView(baseBindableEffectItem);
    }

    @Override
    public void inject(EffectPageItem effectItemGroup) {
        injectItemBinder(effectItemGroup);
    }

    /**
     * An EffectManagerItem only needs the UI context.
     */
    private EffectManagerItem injectEffectItem(EffectManagerItem instance) {
        ItemContextBinder.bindContext(instance, Preconditions.checkNotNull(component.getUIContext(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    private RefreshEffectItem injectEffectHolder(RefreshEffectItem instance) {
        ItemEventBinder.bindEventBus(instance, Preconditions.checkNotNull(component.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Values are bound in order. If a later getter returns null, the tab keeps the values already
     * bound and the remaining binders are not called.
     */
    private BaseEffectTab injectEffectTab(BaseEffectTab instance) {
        TabMembersInjector.injectEffectInfoManager(instance, Preconditions.checkNotNull(component.getEffectInfoManager(), "Cannot return null from a non-@Nullable component method"));
        TabMembersInjector.injectEffectApplyHelper(instance, Preconditions.checkNotNull(component.getEffectApplyHelper(), "Cannot return null from a non-@Nullable component method"));
        // The item hooker is passed as is and may be null, unlike every other dependency bound
        // here.
        TabMembersInjector.injectItemHooker(instance, component.getItemHooker());
        TabMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(component.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        TabMembersInjector.injectEffectView(instance, Preconditions.checkNotNull(component.getEffectView(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * The info manager is bound as the item's data source and the count helper as its selection
     * tracker. As with tabs, a null from any getter stops binding partway through.
     */
    private BindableEffectItem injectItemView(BindableEffectItem instance) {
        EffectItemBinder.bindDownloader(instance, Preconditions.checkNotNull(component.getEffectDownloader(), "Cannot return null from a non-@Nullable component method"));
        EffectItemBinder.bindDataSource(instance, Preconditions.checkNotNull(component.getEffectInfoManager(), "Cannot return null from a non-@Nullable component method"));
        EffectItemBinder.bindEffectApplyHelper(instance, Preconditions.checkNotNull(component.getEffectApplyHelper(), "Cannot return null from a non-@Nullable component method"));
        EffectItemBinder.bindEffectView(instance, Preconditions.checkNotNull(component.getEffectView(), "Cannot return null from a non-@Nullable component method"));
        EffectItemBinder.bindSelectionTracker(instance, Preconditions.checkNotNull(component.getCyclicEffectCountHelper(), "Cannot return null from a non-@Nullable component method"));
        EffectItemBinder.bindEventBus(instance, Preconditions.checkNotNull(component.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Page items get the UI context and the event bus, bound through GroupItemBinder.
     */
    private EffectPageItem injectItemBinder(EffectPageItem instance) {
        GroupItemBinder.bindContext(instance, Preconditions.checkNotNull(component.getUIContext(), "Cannot return null from a non-@Nullable component method"));
        GroupItemBinder.bindEventBus(instance, Preconditions.checkNotNull(component.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    public static final class PanelInjectorBuilder {
        private EffectPanelComponent component;

        private PanelInjectorBuilder() {
        }

        public PanelInjectorBuilder setComponent(EffectPanelComponent effectPanelComponent) {
            // A null component fails here with NullPointerException.
            component = Preconditions.checkNotNull(effectPanelComponent);
            return this;
        }

        public EffectPanelInjector build() {
            // Fails when setComponent was never called.
            if (component == null) {
                throw new IllegalStateException(EffectPanelComponent.class.getCanonicalName() + " must be set");
            }
            return new PanelInjectorImpl(this);
        }
    }
}
