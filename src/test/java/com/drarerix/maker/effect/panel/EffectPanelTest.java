package com.drarerix.maker.effect.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectGroupStorage;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.effect.panel.item.EffectGridItem;
import com.drarerix.maker.effect.panel.tab.BaseEffectTab;
import com.drarerix.maker.effect.panel.tab.CollectionTab;
import com.drarerix.maker.effect.panel.tab.EffectGroupTab;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.libeffect.R;
import com.lemon.ltui.adapter.SimpleRecyclerAdapter;
import com.lemon.ltui.view.tab.TabView;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.utils.ContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * Stickers part 2: the sticker panel as the camera shows it, over the catalogue the replacement
 * server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class EffectPanelTest {
    private ReplacementServer server;
    private EffectView panel;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        UrlHostManagerV2.init(app);
        ContextUtils.init(app);
        PreferenceStore.init(app);
        AppConfig.initialize(app);
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        for (Class<?> type : new Class<?>[]{EffectRoomDatabase.class, EffectStorage.class, EffectGroupStorage.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new EffectView(activity);
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 1920));
        waitFor(() -> panel.getTabs().size() > 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void panelShowsFavouritesThenOneTabPerStoredGroup() {
        List<TabView> tabs = panel.getTabs();
        assertEquals(3, tabs.size());
        assertTrue(tabs.get(0) instanceof CollectionTab);
        assertEquals("hot", ((EffectGroupTab) tabs.get(1)).getGroupName());

        panel.selectTab(tabs.get(1).getTabId());
        waitFor(() -> page().getAdapter() != null && page().getAdapter().getItemCount() == 2);
        assertEquals(3, ((RecyclerView) panel.findViewById(R.id.tab_bar)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnUndownloadedStickerDownloadsAndAppliesIt() {
        final List<EffectChangeEvent> events = new ArrayList<>();
        EventCenter.getInstance().register("EffectChangeEvent", event -> events.add((EffectChangeEvent) event));
        panel.selectTab(panel.getTabs().get(1).getTabId());
        View item = itemView(101);

        item.performClick();
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).mEffectId == 101L);

        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/effect/zips/effect_101.zip")));
        assertEquals(3, EffectStorage.getInstance().findEffectById(101).getDownloadStatus());
        assertEquals(101L, panel.getCurrentEffectId());
    }

    @Test
    public void longPressPutsStickerInFavouritesTab() {
        panel.selectTab(panel.getTabs().get(1).getTabId());
        itemView(102).performLongClick();
        waitFor(() -> EffectStorage.getInstance().findEffectById(102).getCollectionTime() > 0);

        BaseEffectTab favourites = (BaseEffectTab) panel.getTabs().get(0);
        panel.selectTab(favourites.getTabId());
        waitFor(() -> !favourites.getItemIds().isEmpty());
        assertEquals(102L, (long) favourites.getItemIds().get(0));
        SimpleRecyclerAdapter adapter = (SimpleRecyclerAdapter) page().getAdapter();
        boolean shown = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown |= adapter.getItem(i) instanceof EffectGridItem && adapter.getItem(i).getStableId() == 102L;
        }
        assertTrue(shown);
    }

    private RecyclerView page() {
        return (RecyclerView) panel.findViewById(R.id.effectItemList);
    }

    /** The bound item view of the sticker in the shown page. */
    private View itemView(long effectId) {
        waitFor(() -> page() != null && page().getAdapter() != null && page().getChildCount() > 0);
        RecyclerView page = page();
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (page.getAdapter().getItemId(page.getChildAdapterPosition(child)) == effectId) {
                return child;
            }
        }
        throw new AssertionError("no item view for " + effectId);
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
            assertNotNull("condition not met", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
