package com.drarerix.maker.effect.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.MainActivityCreatedEvent;
import com.drarerix.maker.effect.executor.EffectRecommendCore;
import com.drarerix.maker.effect.panel.data.EffectPanelConfig;
import com.drarerix.maker.effect.panel.tab.RandomTab;
import com.lemon.ltui.view.tab.TabView;
import com.lm.components.thread.event.EventCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stickers part 2: the random tab (switched on by setting 20228, shown once the catalogue and the
 * served recommendation give it enough tabs) restores the bag saved last time, and its refresh
 * tile draws a new bag, the recommended stickers first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // as EffectPanelTest
public class RandomTabTest extends EffectPanelTestBase {

    @Before
    public void setUp() throws Exception {
        startServer();
        PreferenceStore.getInstance().setInt(20228, 2);
        PreferenceStore.getInstance().setString(20227, "201,101");
        openPanel();
        // As the start-up chain and the home screen do: the recommendation is asked for; the
        // panel takes it in when it is shown again (EffectController.refresh).
        EffectRecommendCore.INSTANCE.init();
        EventCenter.getInstance().post(new MainActivityCreatedEvent());
        waitFor(() -> EffectRecommendCore.INSTANCE.isVersionStale(0));
        panel.refreshIfNeeded();
        waitFor(() -> panel.getTabs().size() > 3);
    }

    @Test
    public void randomTabRestoresSavedBagAndRefreshDrawsRecommendedFirst() {
        List<TabView> tabs = panel.getTabs();
        assertTrue(tabs.get(3) instanceof RandomTab);
        panel.selectTab(tabs.get(3).getTabId());
        waitFor(() -> shownIds().size() == 3);
        long refresh = EffectPanelConfig.INSTANCE.getOperationEffectId();
        assertEquals(Arrays.asList(refresh, 201L, 101L), shownIds());

        // The tile takes no second tap within 500 ms of the last one (the first counts from boot).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        itemView(refresh).performClick();
        waitFor(() -> shownIds().size() > 3);

        List<Long> bag = shownIds().subList(1, shownIds().size());
        assertEquals(new HashSet<>(Arrays.asList(101L, 102L)), new HashSet<>(bag.subList(0, 2)));
        assertTrue(bag.contains(201L));
        assertEquals(TextUtils.join(",", bag), PreferenceStore.getInstance().getString(20227, ""));
    }

    /** Ids of the items the shown page holds, in order. */
    private List<Long> shownIds() {
        List<Long> ids = new ArrayList<>();
        RecyclerView page = page();
        if (page != null && page.getAdapter() != null) {
            for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
                ids.add(page.getAdapter().getItemId(i));
            }
        }
        return ids;
    }
}
