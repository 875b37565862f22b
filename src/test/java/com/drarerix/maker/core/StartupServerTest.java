package com.drarerix.maker.core;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.drarerix.maker.AppTestBase;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.device.DeviceInfo;
import com.drarerix.maker.common.receiver.NetworkReceiver;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.UrlHostManagerV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up of the application (BeautyCameraApplication, as the manifest names it) against the
 * replacement server: what start-up leaves behind, and a settings request the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupServerTest extends AppTestBase {

    /** The app starts on another name of this machine; the settings answer names the server's own address. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void startUpAppliesServerAnswersAndSetsUpTheApp() throws Exception {
        System.setProperty(UrlHostManagerV2.HOST_PROPERTY, server.url().replace("127.0.0.1", "localhost"));
        UrlHostManagerV2.init(RuntimeEnvironment.systemContext);
        Application app = RuntimeEnvironment.getApplication();

        // Remote settings (pulled once the device is registered): the new-coming tips are stored and
        // every address follows the API host they name.
        waitFor(() -> PreferenceStore.getInstance().getString("tips_data_key", "").contains("New stickers"));
        assertEquals(server.url() + "/effect/update", UrlHostManagerV2.EFFECT_UPDATE_URL);
        assertTrue(PreferenceStore.getInstance().getString("sys_op_decorate_pic_json", "").contains("after-shooting"));
        ReplacementServer.Request settings = find("/service/settings/v2/");
        assertTrue(settings.query, settings.query.contains("device_platform=android"));

        // AB experiments: the vid the server assigns is stored.
        waitFor(() -> "10086".equals(DeviceInfo.getAbTestInfo()));
        assertEquals("10086", PreferenceStore.getInstance().getString("ab_client_vid", ""));

        // Compatibility: the device's camera settings are requested and kept.
        waitFor(() -> app.getSharedPreferences("compatibility", 0).contains("device_info"));
        assertTrue(find("/compatibility/device_info").query.contains("device_model="));

        // Directories and receivers.
        assertTrue(new File(Constants.LOG_DIR).isDirectory());
        List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            receivers.add(receiver.getClass());
        }
        assertTrue(receivers.toString(), receivers.contains(NetworkReceiver.class));
        assertTrue(receivers.toString(), receivers.contains(NetworkChangeReceiver.class));
    }

    /** The application is created here, after the app is pointed at a path the server refuses. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void refusedSettingsRequestAppliesNothingAndStartUpGoesOn() throws Exception {
        System.setProperty(UrlHostManagerV2.HOST_PROPERTY, server.url() + "/refused");
        // In a new process UrlHostManagerV2 reads the setting when first used; here it may already be
        // loaded by an earlier test.
        UrlHostManagerV2.init(RuntimeEnvironment.systemContext);
        Application app;
        try {
            app = RuntimeEnvironment.getApplication();
            // The app's stores outlive one test in this JVM: mark the value the answer would replace.
            PreferenceStore.getInstance().setString("tips_data_key", "kept");
            waitFor(() -> find("/refused/service/settings/v2/") != null);
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } finally {
            System.setProperty(UrlHostManagerV2.HOST_PROPERTY, server.url());
            UrlHostManagerV2.init(RuntimeEnvironment.systemContext);
        }
        // The 404 answer applies nothing.
        assertEquals(server.requests().toString(), "kept", PreferenceStore.getInstance().getString("tips_data_key", ""));
        // The rest of start-up still ran.
        assertTrue(new File(Constants.LOG_DIR).isDirectory());
        assertTrue(shadowOf(app).getRegisteredReceivers().size() >= 2);
    }

    private static ReplacementServer.Request find(String path) {
        for (ReplacementServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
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
