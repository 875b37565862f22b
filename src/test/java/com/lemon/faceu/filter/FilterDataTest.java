/*
 * Drives the filter data layer against the local replacement server: a first start-up fetch and
 * apply, request failures, per-item slider levels and saved beauty settings. setUp starts the app
 * parts and registers a listener that collects every FilterChangeEvent into a shared list. The
 * start-up test polls that list while idling the main looper, because the defaults arrive only as
 * downloads finish. tearDown undoes both steps, listener first, then the server.
 */
package com.lemon.faceu.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterInfoListener;
import com.lemon.faceu.filter.data.data.command.FailFilterInfoCommand;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.event.FilterChangeEvent;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class FilterDataTest {
    /**
     * Local server returned by PlainAppParts.start(); its requests() log and url() are read by the
     * assertions, and it is stopped after each test.
     */
    private ReplacementServer server;
    /**
     * Every FilterChangeEvent received since setUp, in arrival order; it is cleared mid-test so
     * that later waits see only new events.
     */
    private final List<FilterChangeEvent> events = new ArrayList<>();
    /**
     * Registered only under the id FilterChangeEvent, and each event it receives is cast to that
     * type.
     */
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            events.add((FilterChangeEvent) event);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = PlainAppParts.start();
        EventCenter.getInstance().register("FilterChangeEvent", listener);
    }

    @After
    public void tearDown() {
        EventCenter.getInstance().unregister("FilterChangeEvent", listener);
        server.stop();
    }

    /** Start-up without stored filters: the catalogue is fetched, stored, the default applied; clear makeup follows. */
    @Test
    public void catalogueIsMergedDefaultAppliedAndMakeupCleared() throws Exception {
        // Init against the bare Application starts the catalogue fetch; with nothing stored, the
        // request goes out with config_version=0.
        FilterDataManager.init(RuntimeEnvironment.getApplication());
        // The defaults of filter, lipstick and complexion come as their downloads end.
        for (int i = 0; i < 100 && !seen("filter", "lipstick", "complexion"); i++) {
            Thread.sleep(50);
            // Runs whatever has been posted to the main looper so far, so main-thread callbacks
            // can progress between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first request logged by the server must be the catalogue update, sent with version 0
        // because no catalogue is stored yet.
        assertEquals("/filter/update", server.requests().get(0).path);
        assertTrue(server.requests().get(0).query.contains("config_version=0"));
        assertEquals(1, (int) FilterDatabase.getInstance().getFilterInfo(103).getUseStatus());
        // The value under key 20206 must be the local server's zip folder URL.
        assertEquals(server.url() + "/filter/zips/", PreferenceStore.getInstance().getString(20206, ""));
        // findFirst takes the earliest filter event; get() throws if none came within the wait.
        FilterChangeEvent applied = events.stream().filter(e -> "filter".equals(e.category)).findFirst().get();
        assertEquals(102L, applied.effectId);
        assertEquals(101, applied.sliderType);
        assertEquals(Long.valueOf(202), FilterDataManager.getInstance().getSelectedIds().get("lipstick"));
        // The three applied defaults, joined with semicolons in this order, must be stored under
        // key 28.
        assertEquals("102;202;301", PreferenceStore.getInstance().getString(28));

        // Cleared so that the wait below needs a lipstick event sent after clearMakeup; otherwise
        // the start-up one would satisfy it at once.
        events.clear();
        FilterDataManager.getInstance().clearMakeup();
        // The lipstick's None comes as its download ends (each makeup category gets its default).
        for (int i = 0; i < 100 && !seen("lipstick"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After clearing, lipstick moves from 202 to 201, both in the event and in the selected
        // ids.
        assertEquals(201L, events.stream().filter(e -> "lipstick".equals(e.category)).findFirst().get().effectId);
        assertEquals(Long.valueOf(201), FilterDataManager.getInstance().getSelectedIds().get("lipstick"));
    }

    /** Whether the engine got an item of each of the categories. */
    private boolean seen(String... categories) {
        // Returns false at the first category with no recorded event; an empty argument list
        // returns true.
        for (String category : categories) {
            if (events.stream().noneMatch(e -> category.equals(e.category))) {
                return false;
            }
        }
        return true;
    }

    /** ret 3502 is a version error: the next timed request waits an hour; other failures are network errors. */
    @Test
    public void failedRequestTellsVersionOrNetworkError() throws Exception {
        final List<Integer> states = new ArrayList<>();
        List<FilterInfoListener> listeners = Collections.<FilterInfoListener>singletonList(new FilterInfoListener() {
            @Override
            public void onFilterStructLoaded(FilterStruct filterStruct) {
            }

            @Override
            public void onRequestFailed(int state) {
                states.add(state);
            }
        });
        // The states are read right after runCommand returns, so the listener is called during the
        // call; ret 3502 must map to state 1003.
        FilterDataManager.getInstance().runCommand(new FailFilterInfoCommand(new JSONObject("{\"ret\":3502}"), listeners));
        // A null response is the other failure kind and must map to 1001.
        FilterDataManager.getInstance().runCommand(new FailFilterInfoCommand(null, listeners));

        assertEquals(1003, (int) states.get(0));
        assertEquals(1001, (int) states.get(1));
        // The version error must leave a positive long under key 1014.
        assertTrue(PreferenceStore.getInstance().getLong(1014, 0L) > 0);
        assertTrue(FilterDataManager.getInstance().isRequestError());
    }

    /** The slider's committed level is kept for the item and read back when the item is shown again. */
    @Test
    public void sliderLevelIsSavedAndRestored() {
        FilterIdResolver resolver = FilterIdResolver.getInstance();
        resolver.setCategory("filter");
        // An item with no saved level reads back 100.
        assertEquals(100, resolver.get("102", 5));
        resolver.changeLevel(30);
        // changeLevel(30) alone is not kept; saveLevel(40) commits the value, so 40 is what comes
        // back for 102.
        resolver.saveLevel(40);

        // Switching to 103 first means 102 is read again only after another item was shown.
        resolver.get("103", 5);
        assertEquals(40, resolver.get("102", 5));
        // Once a level has been saved, isFirst reports false.
        assertFalse(resolver.isFirst());
    }

    /** Beauty settings survive a restart. */
    @Test
    public void beautyTypeIsSavedAndReadBack() {
        BeautyTypeItemData item = FilterDataManager.getInstance().getBeautyType();
        item.skinLevel = 35;
        item.type = 10002;
        FilterDataManager.getInstance().saveBeautyType(item);

        // loadFromPrefs builds a new object from preferences, so the read shows what
        // saveBeautyType persisted rather than the instance edited above.
        BeautyTypeItemData read = BeautyTypeItemData.loadFromPrefs();
        assertEquals(35, read.skinLevel);
        assertEquals(10002, read.type);
    }
}
