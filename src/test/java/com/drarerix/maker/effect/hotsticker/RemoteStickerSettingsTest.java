package com.drarerix.maker.effect.hotsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.business.remotesettings.RemoteSettings;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.shareconfigstg.ShareConfigManager;
import com.lm.components.report.register.DeviceRegisterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * Stickers part 1, job 5: the remote settings pulled on a first launch store the hot sticker, the
 * sticker and filter board icons and the share config, and the app reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class RemoteStickerSettingsTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = PlainAppParts.start();
        Application app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchSettingsStoreHotStickerBoardIconAndShareConfig() throws Exception {
        // A new user's settings are pulled once the device is registered.
        RemoteSettings.INSTANCE.pullSettings(false, 7200);
        DeviceRegisterManager.getInstance().register();
        waitFor(() -> HotStickerHelper.INSTANCE.readHotSticker() != null);

        assertTrue(HotStickerManager.INSTANCE.isFirstStickerValid());
        HotStickerEntity sticker = HotStickerManager.INSTANCE.getFirstSticker();
        assertEquals("hot_101", sticker.getReportName());
        assertEquals("faceuoverseas://main/effect?group_id=1&effect_id=101", sticker.getDeepLink());

        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals(server.url() + "/effect/board.png", store.getString("sys_effect_board_icon_url", null));
        assertEquals("faceuoverseas://main/effect?group_id=1&effect_id=102", store.getString("sys_effect_board_icon_deeplink", null));
        assertEquals("spring", store.getString("sys_effect_board_icon_project", null));
        assertEquals(server.url() + "/filter/board.png", store.getString("sys_filter_board_icon_url", null));
        assertEquals("faceuoverseas://main/filter?category=filter", store.getString("sys_filter_board_icon_deeplink", null));

        // The share config names a sticker of the served catalogue (cat ears).
        assertEquals("#sticker101", ShareConfigManager.instance
                .withContext(RuntimeEnvironment.getApplication()).getTitleById(101));
    }

    /** Runs the main looper until the condition holds (work runs on pool threads and the looper). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
