/*
 * Exercises ShareConfigStorage, ShareConfigManager and ShareStickConfig against their Room
 * databases. The first test stores a settings JSON array and queries it by resource ids through
 * the manager's asynchronous callback. It then checks that the tip disappears once a click time is
 * recorded, and that an empty array clears the titles. The second test writes a guide row straight
 * into shareGuide.db and reads it through ShareStickConfig on a worker thread. Marking the row
 * used there makes it unavailable.
 */
package com.drarerix.maker.common.shareconfigstg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.drarerix.maker.business.effect.shareguide.ConfigItemData;
import com.drarerix.maker.business.effect.shareguide.ShareStickConfig;
import com.drarerix.maker.business.effect.shareguide.ShareStickerGuideConfigDatabase;
import com.drarerix.maker.common.account.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

/**
 * The share-config and share-guide Room databases: what is stored is read back, and a clicked
 * share tip or a used guide is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // no start-up: the test writes the configs itself
public class ShareConfigDatabaseTest {

    /**
     * The manager answers through a callback, so the result lands in a one-slot queue. The main
     * looper is idled every 20 ms for up to 10 seconds. poll returns null if nothing came, which
     * makes the caller's assertEquals fail.
     */
    private Triple<Boolean, String, Long> query(Application app, long... ids) throws Exception {
        BlockingQueue<Triple<Boolean, String, Long>> result = new ArrayBlockingQueue<>(1);
        ShareConfigManager.Companion.getInstance(app).query(result::add, ids, System.currentTimeMillis());
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.poll();
    }

    @Test
    public void shareConfigFromSettingsShowsIconAndTipUntilClicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareConfigStorage.getInstance().updateConfig("[{\"resource_id\": 9001, \"tips\": \"Share it\","
                + " \"is_show_icon\": true, \"topic\": \"#t9001\"}, {\"resource_id\": 5, \"is_show_icon\": false}]", app);

        // With ids 5 and 9001, the answer is 9001's entry (icon shown, tip "Share it"). Id 5 alone
        // has no icon and gives false, an empty tip and 0.
        assertEquals(new Triple<>(true, "Share it", 9001L), query(app, 5, 9001));
        assertEquals(new Triple<>(false, "", 0L), query(app, 5));
        // The title comes from 9001's topic, since id 5 has none.
        assertEquals("#t9001", ShareConfigManager.instance.withContext(app).getTitleByIds(new long[]{5, 9001}));

        ShareConfigManager.instance.updateTipsClickTime(9001);
        // After the click time is recorded the icon still shows, but the tip is empty.
        assertEquals(new Triple<>(true, "", 9001L), query(app, 9001));

        // A new config replaces the stored ones.
        ShareConfigStorage.getInstance().updateConfig("[]", app);
        assertEquals("", ShareConfigManager.instance.getTitleById(9001));
    }

    @Test
    public void usedShareGuideIsNotOfferedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initialize(app);
        ShareStickerGuideConfigDatabase db = Room.databaseBuilder(app, ShareStickerGuideConfigDatabase.class,
                "shareGuide.db").allowMainThreadQueries().build();
        // The row goes in through raw SQL on the database's own helper, with isAlreadUse 0 marking
        // it unused. close releases the handle before ShareStickConfig reads the database.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO ConfigItemData (effectId, subtitle,"
                + " btntitle, picurl, isAlreadUse) VALUES (7, 'Try it', 'Go', 'http://127.0.0.1/p.png', 0)");
        db.close();

        // ShareStickConfig reads the database when first used, which Room refuses on the main thread.
        Boolean[] available = Executors.newSingleThreadExecutor().submit(new Callable<Boolean[]>() {
            @Override
            public Boolean[] call() {
                ShareStickConfig config = ShareStickConfig.Companion.getInstance();
                ConfigItemData data = config.getConfigByEffectId(7);
                boolean before = config.isAvailable(data);
                assertEquals("Try it", data.getSubtitle());
                data.setAlreadUse(true);
                config.saveConfig(data);
                // An effect id with no row gives null.
                assertNull(config.getConfigByEffectId(8));
                // The second isAvailable reads the row by id again after saveConfig.
                return new Boolean[]{before, config.isAvailable(config.getConfigByEffectId(7))};
            }
        }).get(10, TimeUnit.SECONDS);
        // The guide is available before it is used and not after.
        assertTrue(available[0]);
        assertFalse(available[1]);
    }
}
