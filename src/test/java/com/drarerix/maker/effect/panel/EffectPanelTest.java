/*
 * Drives the sticker panel (EffectView) in a Robolectric activity over the replacement server's
 * catalogue. The tests cover the tab layout, download-and-apply by tap, an id applied before the
 * catalogue has loaded, favourites by long press, and deletion through the manage screen. Each
 * test starts from the base helpers: startServer empties the sticker stores and openPanel waits
 * for the group tabs. Applying a sticker is seen through EffectChangeEvent on EventCenter. So
 * tests register a listener before acting and wait until the last event carries the id. waitFor
 * idles the main looper between checks, because downloads answer from other threads.
 */
package com.drarerix.maker.effect.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.effect.EffectResManagerActivity;
import com.drarerix.maker.effect.panel.data.EffectPanelConfig;
import com.drarerix.maker.effect.panel.item.EffectGridItem;
import com.drarerix.maker.effect.panel.tab.BaseEffectTab;
import com.drarerix.maker.effect.panel.tab.CollectionTab;
import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.libeffect.R;
import com.lemon.ltui.adapter.SimpleRecyclerAdapter;
import com.lemon.ltui.view.tab.TabView;
import com.lm.components.thread.event.EventCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stickers part 2: the sticker panel as the camera shows it, over the catalogue the replacement
 * server serves, and the list of downloaded stickers its manage tile opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class EffectPanelTest extends EffectPanelTestBase {

    /**
     * The server must run first, since openPanel waits for tabs built over the catalogue it
     * serves.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        openPanel();
    }

    @Test
    public void panelShowsFavouritesThenOneTabPerStoredGroup() {
        List<TabView> tabs = panel.getTabs();
        // Three tabs: favourites (a CollectionTab) first, then one per stored group, the first
        // group named "hot".
        assertEquals(3, tabs.size());
        assertTrue(tabs.get(0) instanceof CollectionTab);
        assertEquals("hot", ((EffectGroupTab) tabs.get(1)).getGroupName());

        panel.selectTab(tabs.get(1).getTabId());
        // A tab's page loads after selection, so the test waits until its adapter holds the
        // group's two stickers.
        waitFor(() -> page().getAdapter() != null && page().getAdapter().getItemCount() == 2);
        // The tab bar's own adapter lists the same three tabs.
        assertEquals(3, ((RecyclerView) panel.findViewById(R.id.tab_bar)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnUndownloadedStickerDownloadsAndAppliesIt() {
        final List<EffectChangeEvent> events = new ArrayList<>();
        // The listener is registered before the click so the apply event cannot be missed.
        EventCenter.getInstance().register("EffectChangeEvent", event -> events.add((EffectChangeEvent) event));
        panel.selectTab(panel.getTabs().get(1).getTabId());
        // itemView waits until sticker 101's item is bound in the shown page.
        View item = itemView(101);

        item.performClick();
        // The click starts a download; the test waits until the last change event names 101.
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).mEffectId == 101L);

        // The zip for 101 must have been fetched from the server.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_101.zip")));
        // The stored download status must read 3, and 101 must be the panel's current effect.
        assertEquals(3, EffectStorage.getInstance().findEffectById(101).getDownloadStatus());
        assertEquals(101L, panel.getCurrentEffectId());
        // The applied sticker stays in its grid, selected.
        SimpleRecyclerAdapter adapter = (SimpleRecyclerAdapter) page().getAdapter();
        // The selection check goes through the adapter item at the bound view's position, so it
        // proves the grid marks the applied item.
        assertTrue(adapter.isSelected(adapter.getItem(page().getChildAdapterPosition(itemView(101)))));
    }

    @Test
    public void stickerChosenBeforeTheCatalogueLoadsIsAppliedOnceItLoads() {
        final List<EffectChangeEvent> events = new ArrayList<>();
        EventCenter.getInstance().register("EffectChangeEvent", event -> events.add((EffectChangeEvent) event));
        // The view is told to apply 101 before it is attached and before its catalogue loads; the
        // test expects the id to be applied once loading ends.
        EffectView early = new EffectView(activity);
        early.applyEffectById(101);
        activity.setContentView(early, new ViewGroup.LayoutParams(1080, 1920));

        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).mEffectId == 101L);
        assertEquals(101L, early.getCurrentEffectId());
    }

    @Test
    public void longPressPutsStickerInFavouritesTab() {
        panel.selectTab(panel.getTabs().get(1).getTabId());
        // A long press must give the stored sticker a collection time above 0.
        itemView(102).performLongClick();
        waitFor(() -> EffectStorage.getInstance().findEffectById(102).getCollectionTime() > 0);

        BaseEffectTab favourites = (BaseEffectTab) panel.getTabs().get(0);
        panel.selectTab(favourites.getTabId());
        // The favourites tab reloads its ids when selected; 102 must come first.
        waitFor(() -> !favourites.getItemIds().isEmpty());
        assertEquals(102L, (long) favourites.getItemIds().get(0));
        SimpleRecyclerAdapter adapter = (SimpleRecyclerAdapter) page().getAdapter();
        boolean shown = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Both the item kind and the stable id are checked, because the favourites page also
            // holds a non-sticker tile, the manage tile used below.
            shown |= adapter.getItem(i) instanceof EffectGridItem && adapter.getItem(i).getStableId() == 102L;
        }
        assertTrue(shown);
    }

    @Test
    public void manageTileListsDownloadedStickersAndDeletesChecked() {
        final List<EffectChangeEvent> events = new ArrayList<>();
        EventCenter.getInstance().register("EffectChangeEvent", event -> events.add((EffectChangeEvent) event));
        panel.selectTab(panel.getTabs().get(1).getTabId());
        // Downloading 101 first gives the manage list one entry and an unzipped folder on disk.
        itemView(101).performClick();
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).mEffectId == 101L);
        File unzipped = new File(EffectStorage.getInstance().findEffectById(101).getUnzipPath());
        assertTrue(unzipped.exists());

        panel.selectTab(panel.getTabs().get(0).getTabId());
        // The manage tile is found in the favourites page by the config's delete effect id;
        // tapping it starts EffectResManagerActivity.
        itemView(EffectPanelConfig.INSTANCE.getDeleteEffectId()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectResManagerActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the start, so the test builds the activity from the recorded
        // intent.
        Activity manager = Robolectric.buildActivity(EffectResManagerActivity.class, started).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.effect_res_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 checks it, and the delete button then removes checked stickers: the
        // folder is gone, the status is back to 0 and the list is empty.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        manager.findViewById(R.id.effect_res_delete).performClick();

        assertFalse(unzipped.exists());
        assertEquals(0, EffectStorage.getInstance().findEffectById(101).getDownloadStatus());
        assertEquals(0, list.getAdapter().getCount());
    }
}
