/*
 * These tests drive the effect storage against a ReplacementServer started afresh for each test. A
 * sync through EffectUpdateExecutor fills the Room-backed catalogue, and a second sync is checked
 * against rows the test altered in between. EffectDownloader and EffectSilentDownloader fetch zips
 * from the server and write the results back into EffectStorage. A hand-built version-one database
 * is opened to run the migrations. Each test first clears the storage singletons, so that storage
 * opens on the current application.
 */
package com.drarerix.maker.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectConfig;
import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectGroupInfo;
import com.drarerix.maker.common.effectstg.EffectGroupStorage;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;
import com.drarerix.maker.effect.executor.EffectUpdateExecutor;
import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader;
import com.drarerix.maker.effect.panel.core.downloader.EffectSilentDownloader;
import com.drarerix.maker.effect.panel.data.EffectInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

/**
 * Stickers part 1: the catalogue sync from the replacement server into the Room database, the
 * download and unzip of an effect, a background update that waits for Wi-Fi, and the migrations
 * of an older database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class EffectCatalogueTest {
    /**
     * The server records every request in order, so index 0 is the first request made in the
     * current test.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = PlainAppParts.start();
        Application app = RuntimeEnvironment.getApplication();
        // Each test opens the database of its own application.
        for (Class<?> type : new Class<?>[]{EffectRoomDatabase.class, EffectStorage.class, EffectGroupStorage.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one sync and returns the struct the executor hands to its listener. */
    private EffectConfig sync() throws Exception {
        // Capacity one holds the first callback only; a second add would throw
        // IllegalStateException on the listener's thread.
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        EffectUpdateExecutor executor = new EffectUpdateExecutor();
        executor.setListener(new EffectUpdateExecutor.EffectUpdateListener() {
            @Override
            public void onUpdateError(int errCode) {
                result.add(errCode);
            }

            @Override
            public void onStructUpdated(EffectConfig localStruct) {
                result.add(localStruct);
            }
        });
        executor.tryUpdate(0);
        // The listener may fire on another thread. poll waits up to ten seconds and returns null
        // on timeout, so a timeout shows as "sync failed: null".
        Object answer = result.poll(10, TimeUnit.SECONDS);
        // An error arrives as an Integer code, so the type check separates a failure from a
        // struct.
        if (!(answer instanceof EffectConfig)) {
            fail("sync failed: " + answer);
        }
        return (EffectConfig) answer;
    }

    @Test
    public void syncStoresCatalogueAndSecondSyncMarksChangedAndOfflineEffects() throws Exception {
        EffectConfig config = sync();

        assertEquals("/effect/update", server.requests().get(0).path);
        // With nothing stored yet, the first sync asks for resource version 0.
        assertTrue(server.requests().get(0).query.contains("resource_version=0"));
        assertEquals(server.url() + "/effect/zips/", config.getUrlPrefix());
        EffectStorage storage = EffectStorage.getInstance();
        EffectInfo cat = storage.findEffectById(101);
        assertEquals("cat_ears", cat.getName());
        assertEquals(3, cat.getVersion());
        assertEquals("effect_101.zip", cat.getZip());
        assertEquals(1, cat.getUseStatus());
        List<EffectGroupInfo> groups = EffectGroupStorage.getInstance().getAllGroups();
        assertEquals(2, groups.size());
        assertEquals("hot", groups.get(0).getGroupName());
        assertEquals(2, groups.get(0).getItems().size());
        assertEquals(201L, (long) groups.get(1).getItems().get(0));
        // After the first sync, the value stored under key 20204 is 6, and the second sync sends
        // that same 6 as resource_version.
        assertEquals(6, PreferenceStore.getInstance().getInt(20204, 0));

        // The stored cat ears become an older downloaded version with another zip; an effect the
        // server does not list any more is stored with its unzipped folder.
        EffectInfo older = new EffectInfo();
        // The saved row replaces the stored id 101 with version 2, another zip and download status
        // 3. After the next sync, the server's version 3 brings it back with download status 4 and
        // auto-update set to 1.
        older.setEffectId(101);
        older.setVersion(2);
        older.setZipRelUrl("effect_101_v2.zip");
        older.setDownloadStatus(3);
        assertTrue(storage.saveEffect(older));
        // The folder sits under the cache directory and is recorded as the row's unzip URL, so its
        // deletion by the cleanup can be observed.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone_999");
        assertTrue(folder.mkdirs());
        EffectInfo gone = new EffectInfo();
        gone.setEffectId(999);
        gone.setName("gone");
        gone.setUseStatus(1);
        gone.setUnzipUrl(folder.getPath());
        assertTrue(storage.saveEffect(gone));

        sync();

        assertTrue(server.requests().get(1).query.contains("resource_version=6"));
        EffectInfo changed = storage.findEffectById(101);
        assertEquals(3, changed.getVersion());
        assertEquals(4, changed.getDownloadStatus());
        assertEquals(1, changed.getIsAutoUpdate());
        // The offline effect is marked (use status 2) and then cleaned: its row and folder go.
        for (int i = 0; i < 100 && storage.findEffectById(999) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(storage.findEffectById(999));
        assertFalse(folder.exists());
    }

    @Test
    public void downloadUnzipsEffectAndFillsItsColumns() throws Exception {
        // Effect 301 points at effect_201.zip; the columns asserted below are expected to be
        // filled from that zip's contents after unzip.
        EffectStorage storage = saveEffect(301, "guess_game", "effect_201.zip");
        EffectInfoManager manager = new EffectInfoManager(prefix(server.url() + "/effect/zips/"), storage);

        // blockingFirst waits for the first emission and rethrows an error from the stream as a
        // RuntimeException; the broken-zip test relies on this.
        new EffectDownloader(manager).downloadEffect(301, false, true).blockingFirst();

        assertTrue(server.requests().get(0).path.endsWith("/effect/zips/effect_201.zip"));
        EffectInfo effect = storage.findEffectById(301);
        assertEquals(3, effect.getDownloadStatus());
        assertTrue(new File(effect.getUnzipPath(), "params").isFile());
        assertEquals(1, effect.getIsGame());
        assertEquals(1, effect.getEffectType());
        assertEquals(1, effect.getIsNeedShowPlayGuidance());
        assertTrue(effect.getTextSticker());
        assertEquals("Hi", effect.getDefaultText());
        // Only checks that a download time was written, not its value.
        assertTrue(effect.getDownloadTime() > 0);
        EffectDetailInfo guide = storage.getEffectById(301);
        assertEquals("Play", guide.getButtonText());
        assertEquals("guide.png", guide.getGuideImageName());
    }

    @Test
    public void wifiOnlyUpdateWaitsForWifi() throws Exception {
        EffectStorage storage = saveEffect(303, "guess_game", "effect_201.zip");
        List<EffectInfo> pending = Collections.singletonList(storage.findEffectById(303));
        // This downloader takes the URL prefix as a string, where EffectDownloader takes it
        // through an EffectConfig.
        EffectSilentDownloader downloader = new EffectSilentDownloader(server.url() + "/effect/zips/", storage);

        // The host's network is mobile: nothing is fetched.
        downloader.downloadSilently(pending, true);
        // One second gives any background fetch time to reach the server, so the empty request
        // list shows that nothing was fetched.
        Thread.sleep(1000);
        assertTrue(server.requests().isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes active, so the same call with the Wi-Fi-only flag may
        // now fetch.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        downloader.downloadSilently(pending, true);
        // Polls up to five seconds until the background download sets auto-update to 1 for effect
        // 303.
        for (int i = 0; i < 100 && storage.findEffectById(303).getIsAutoUpdate() != 1; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests().get(0).path.endsWith("/effect/zips/effect_201.zip"));
        assertEquals(1, storage.findEffectById(303).getIsAutoUpdate());
    }

    @Test
    public void brokenZipGivesFailedStatus() throws Exception {
        EffectStorage storage = saveEffect(302, "broken", "broken.zip");
        // With the prefix ending in /effect/, broken.zip is requested from /effect/broken.zip.
        EffectInfoManager manager = new EffectInfoManager(prefix(server.url() + "/effect/"), storage);

        try {
            new EffectDownloader(manager).downloadEffect(302, false, true).blockingFirst();
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it.
            fail("a broken zip must not unzip");
        } catch (RuntimeException expected) {
        }

        EffectInfo effect = storage.findEffectById(302);
        // After the failed unzip, the row keeps download status 2 and an empty unzip path.
        assertEquals(2, effect.getDownloadStatus());
        assertEquals("", effect.getUnzipPath());
    }

    @Test
    public void migrationsOpenDatabaseOfVersionOne() {
        // The file is written under the database name effect_res_db with the old schema before any
        // storage instance exists, so the first getInstance opens it and Room runs its migrations
        // from version one.
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("effect_res_db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE effect (id integer PRIMARY KEY, name text, unzip_url text, use_status integer,"
                + " group_list text, display_name text, version integer, type integer, zip_url text, md5 text,"
                + " downloaded integer, icon text, click_icon text, meta text, auto_down integer, use_time integer,"
                + " online_ts integer, is_new integer, download_time integer, effect_type integer, share_text text)");
        old.execSQL("CREATE TABLE effect_group (id integer PRIMARY KEY, name text, display_name text, icon_url text,"
                + " click_icon text, group_items text, filter_type integer, filter_level integer, icon_size integer,"
                + " group_insert_order integer, default_checked_id integer)");
        old.execSQL("INSERT INTO effect (id, name, use_status, version, downloaded, unzip_url) VALUES (7, 'old', 1, 4, 3, '/e/7')");
        old.execSQL("INSERT INTO effect_group (id, name, group_items) VALUES (1, 'hot', '[7]')");
        // setVersion stores SQLite's user_version, which Room reads to choose the migrations to
        // apply; closing releases the file for Room.
        old.setVersion(1);
        old.close();

        EffectInfo effect = EffectStorage.getInstance().findEffectById(7);

        assertNotNull(effect);
        assertEquals("old", effect.getName());
        assertEquals(4, effect.getVersion());
        assertTrue(effect.isVisible());
        // Columns added by the migrations give the old row defaults: 0 for location sticker here,
        // and an empty trace id on the group.
        assertEquals(0, effect.getIsLocationSticker());
        assertEquals("", EffectGroupStorage.getInstance().getAllGroups().get(0).getTraceId());
        // No detail record exists for effect 7, so getEffectById gives null while getEffectsByIds
        // still finds the one effect row.
        assertNull(EffectStorage.getInstance().getEffectById(7));
        assertEquals(1, EffectStorage.getInstance().getEffectsByIds(java.util.Arrays.asList(7L)).size());
    }

    /**
     * Saves a minimal row with version 1 and use status 1, and returns the singleton that holds
     * it, so the caller works on the same storage.
     */
    private static EffectStorage saveEffect(long id, String name, String zip) {
        EffectInfo info = new EffectInfo();
        info.setEffectId(id);
        info.setName(name);
        info.setVersion(1);
        info.setUseStatus(1);
        info.setZipRelUrl(zip);
        EffectStorage storage = EffectStorage.getInstance();
        assertTrue(storage.saveEffect(info));
        return storage;
    }

    /**
     * Builds a config with only the URL prefix set, which is all that EffectInfoManager needs here
     * to form zip URLs.
     */
    private static EffectConfig prefix(String urlPrefix) {
        EffectConfig config = new EffectConfig();
        config.setUrlPrefix(urlPrefix);
        return config;
    }
}
