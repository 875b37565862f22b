/*
 * Static helpers that each pass one collaborator into a BaseEffectTab through the matching setter,
 * with no null check and no required order between them; the tab keeps the value and nothing is
 * held here.
 */
package com.drarerix.maker.effect.panel.tab;

import com.drarerix.maker.effect.panel.component.EffectApplyHelper;
import com.drarerix.maker.effect.panel.component.EffectView;
import com.drarerix.maker.effect.panel.component.ItemHooker;
import com.drarerix.maker.effect.panel.data.EffectInfoManager;

import org.greenrobot.eventbus.EventBus;

public final class TabMembersInjector {
    public static void injectEffectInfoManager(BaseEffectTab baseEffectTab, EffectInfoManager effectInfoManager) {
        baseEffectTab.setEffectInfoManager(effectInfoManager);
    }

    public static void injectEffectApplyHelper(BaseEffectTab baseEffectTab, EffectApplyHelper effectApplyHelper) {
        baseEffectTab.setEffectApplyHelper(effectApplyHelper);
    }

    public static void injectItemHooker(BaseEffectTab baseEffectTab, ItemHooker itemHooker) {
        // The ItemHooker goes in through setEffectListener, so the tab sees it as its effect
        // listener rather than under its own type.
        baseEffectTab.setEffectListener(itemHooker);
    }

    public static void injectEventBus(BaseEffectTab baseEffectTab, EventBus eventBus) {
        baseEffectTab.setEventBus(eventBus);
    }

    public static void injectEffectView(BaseEffectTab baseEffectTab, EffectView effectView) {
        baseEffectTab.setEffectView(effectView);
    }
}
