/*
 * Static helpers that each hand one collaborator to a BindableEffectItem by calling one of its
 * setters. The class keeps no state, so it puts no order on the calls.
 */
package com.drarerix.maker.effect.panel.item;

import com.drarerix.maker.effect.panel.component.EffectApplyHelper;
import com.drarerix.maker.effect.panel.component.EffectView;
import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader;
import com.drarerix.maker.effect.panel.data.CurrentEffectTracker;
import com.drarerix.maker.effect.panel.data.EffectInfoManager;

/**
 * 给item绑定其他对象
 */
public final class EffectItemBinder {

    public static void bindDownloader(BindableEffectItem item, EffectDownloader downloader) {
        item.setEffectDownloader(downloader);
    }

    public static void bindDataSource(BindableEffectItem item, EffectInfoManager infoManager) {
        item.setEffectInfoManager(infoManager);
    }

    public static void bindEffectApplyHelper(BindableEffectItem item, EffectApplyHelper applyHelper) {
        item.setEffectApplyHelper(applyHelper);
    }

    public static void bindEffectView(BindableEffectItem item, EffectView effectView) {
        item.setEffectView(effectView);
    }

    public static void bindSelectionTracker(BindableEffectItem item, CurrentEffectTracker tracker) {
        // The tracker is passed to setCyclicEffectCountHelper, the item's setter for it.
        item.setCyclicEffectCountHelper(tracker);
    }

    public static void bindEventBus(BindableEffectItem item, org.greenrobot.eventbus.EventBus eventBus) {
        item.setEventBus(eventBus);
    }
}
