/*
 * Drives the settings screens under Robolectric and checks that each item's tap ends in the
 * expected stored value, deleted file, started intent or loaded page. Before each test, setUp
 * initialises the shared singletons the screens read while being built. Asynchronous work is
 * awaited by idling the main looper inside polling loops with a deadline, so a timeout shows up as
 * a failed assertion rather than a hang. The helpers clickPreference and openedPage turn a
 * preference key into a list-row click, and a started web activity into the address its WebView
 * loaded. The region test needs the ProcessKillStop shadow, so that the kill comes back to the
 * test as an exception.
 */
package com.drarerix.maker.setting;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.business.remotesettings.RemoteSettings;
import com.drarerix.maker.business.web.webjs.WebJSActivity;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.setting.general.FaceuAboutActivity;
import com.drarerix.maker.setting.general.NewWaterMarkActivity;
import com.drarerix.maker.setting.general.OpenSourceActivity;
import com.drarerix.maker.setting.general.RegionChooseActivity;
import com.drarerix.maker.setting.general.gallery.ConfigGalleryPathActivity;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lm.components.report.register.DeviceRegisterManager;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings items through their screens: a switch's preference, clearing the cache, the region
 * change, the media save path and the web pages (feedback, privacy policy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
        shadows = SettingsScreenTest.ProcessKillStop.class)
public class SettingsScreenTest {

    /** Stops RegionChooseActivity's process kill before it reaches System.exit. */
    @Implements(android.os.Process.class)
    public static class ProcessKillStop extends ShadowProcess {
        /**
         * Robolectric calls this in place of Process.killProcess, for any pid, in every test of
         * this class. Throwing unwinds the click handler, so the test can catch it and still check
         * what was written before the kill.
         */
        @Implementation
        protected static void killProcess(int pid) {
            // Nothing after the kill call in the handler runs, because the exception leaves the
            // handler at this point.
            throw new ProcessKilled();
        }
    }

    /**
     * It is unchecked so it can pass through click handlers that declare no exceptions. The region
     * test catches only this type, so any other failure inside the click still fails the test.
     */
    static class ProcessKilled extends RuntimeException {
    }

    /**
     * The Robolectric application for the current test, set in setUp. It is used to build intents,
     * read the "data" shared preferences and inspect started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        // The initialisation calls run before every test because the activities built below read
        // these singletons during setup(); each call is given the current test's application.
        app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        PreferenceStore.init(app);
        AppConfig.initialize(app);
        Constants.init(app);
    }

    @Test
    public void mirrorSwitchWritesThePreferenceTheCameraReads() {
        // setup() drives the activity through create, start and resume, so the preference list is
        // already inflated when findPreference is called.
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        Preference mirror = activity.findPreference(activity.getString(R.string.basis_platform_enable_camera_mirror_key));
        // Stored default 1: the switch starts checked; a tap turns it off.
        View row = mirror.getView(null, activity.getListView());
        // The tap goes to the switch inside the row view that getView builds for the list. The
        // first tap stores 0 and the second stores 1.
        row.findViewById(R.id.switch_btn).performClick();
        assertEquals(0, PreferenceStore.getInstance().getInt("sys_disable_camera_mirror", 1));
        row.findViewById(R.id.switch_btn).performClick();
        assertEquals(1, PreferenceStore.getInstance().getInt("sys_disable_camera_mirror", 0));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectoryAndPostsTheEvent() throws Exception {
        // A 2048-byte file inside a subdirectory of CACHE_DIR gives the clear action a non-empty
        // nested tree to remove.
        File cached = new File(Constants.CACHE_DIR, "image/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        final AtomicBoolean posted = new AtomicBoolean();
        // The listener is registered before the activity exists, so the event cannot be posted
        // before anything is listening.
        EventCenter.getInstance().register("ClearCacheEvent", new EventListener() {
            @Override
            public void onEvent(Event event) {
                posted.set(true);
            }
        });
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        clickPreference(activity, activity.getString(R.string.basis_platform_clear_cache_key));
        // The loop waits up to 5 s until the file is gone and the event has arrived. It idles the
        // main looper every 20 ms so posted callbacks run; on a timeout, the assertions below show
        // which of the two did not happen.
        long end = System.currentTimeMillis() + 5000;
        while ((cached.exists() || !posted.get()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(cached.exists());
        assertTrue(posted.get());
    }

    @Test
    public void regionChoiceIsStoredAndTheCameraRestarts() {
        // Mode "loc" is the chooser whose taps, as the assertions show, write the "loc" key and
        // the "switch_region" flag in the "data" preferences.
        Intent intent = new Intent(app, RegionChooseActivity.class).putExtra("mode", "loc");
        RegionChooseActivity activity = Robolectric.buildActivity(RegionChooseActivity.class, intent).setup().get();
        try {
            activity.findViewById(R.id.tv_jp).performClick();
            // This is reached only if the click returns normally, that is, if the handler never
            // called killProcess.
            fail("the process kill was not reached");
        } catch (ProcessKilled expected) {
            // The restart intent went out before the kill.
        }
        // Mode 0 is Context.MODE_PRIVATE, and the same file is read again after the second click.
        SharedPreferences data = app.getSharedPreferences("data", 0);
        assertEquals("JP", data.getString("loc", null));
        assertTrue(data.getBoolean("switch_region", false));
        // The intent is taken from the application's started-activity queue. It must carry the
        // main activity's action, resolve to that same class, and clear the task so the app
        // restarts fresh.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.drarerix.maker.ActivitySMain", restart.getAction());
        assertEquals("com.drarerix.maker.ActivitySMain", app.getPackageManager().resolveActivity(restart, 0).activityInfo.name);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // India's row stores India's code, not the fallback.
        RegionChooseActivity again = Robolectric.buildActivity(RegionChooseActivity.class, intent).setup().get();
        try {
            again.findViewById(R.id.tv_id).performClick();
            fail("the process kill was not reached");
        } catch (ProcessKilled expected) {
            // As above.
        }
        // The second activity's tap overwrites the "JP" stored by the first, so this read proves
        // India's row writes its own code.
        assertEquals("IN", data.getString("loc", null));
    }

    @Test
    public void aboutShowsTheVersionAndOpenSourceListsTheLibraries() throws Exception {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        clickPreference(settings, settings.getString(R.string.basis_platform_about_faceu_key));
        // getNextStartedActivity removes the intent from the queue, so each click's intent is read
        // straight after that click.
        Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
        FaceuAboutActivity about = Robolectric.buildActivity(FaceuAboutActivity.class, aboutIntent).setup().get();
        // Only the end of the text is checked, so any prefix shown before the version string is
        // accepted.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("Version 5.1.4"));

        clickPreference(settings, settings.getString(R.string.basis_platform_open_source_key));
        Intent openSourceIntent = shadowOf(settings).getNextStartedActivity();
        OpenSourceActivity openSource = Robolectric.buildActivity(OpenSourceActivity.class, openSourceIntent).setup().get();
        RecyclerView list = openSource.findViewById(R.id.rv_open_source_license);
        // The licence list fills asynchronously, so the loop waits up to 5 s for the adapter to
        // hold at least one item.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void watermarkEntryTurnsTheWatermarkOffAndOn() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        clickPreference(settings, settings.getString(R.string.basis_platform_water_mark_key));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whether the
        // intent names its component directly or only by action.
        assertEquals(NewWaterMarkActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        NewWaterMarkActivity screen = Robolectric.buildActivity(NewWaterMarkActivity.class, intent).setup().get();
        Preference watermark = screen.findPreference(screen.getString(R.string.basis_platform_water_mark_key));
        View row = watermark.getView(null, screen.getListView());
        // The first tap turns the watermark off and the second turns it back on, read each time
        // through WatermarkManager.
        row.findViewById(R.id.switch_btn).performClick();
        assertFalse(WatermarkManager.isWatermarkEnabled());
        row.findViewById(R.id.switch_btn).performClick();
        assertTrue(WatermarkManager.isWatermarkEnabled());
    }

    @Test
    public void savePathChoiceIsStored() {
        ConfigGalleryPathActivity activity = Robolectric.buildActivity(ConfigGalleryPathActivity.class).setup().get();
        // Idling lets the initial fragment transaction commit, so findFragmentById finds the
        // container's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        UiFragment current = (UiFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_container);
        current.getView().findViewById(R.id.rl_change_save_path).performClick();
        // The click on the outer row adds a child fragment; idling commits it before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View change = current.getChildFragmentManager().getFragments().get(0).getView();
        // The choice is made in the child fragment: first the "other" option, then its save-path
        // row, which stores the choice.
        change.findViewById(R.id.rl_choose_other).performClick();
        change.findViewById(R.id.rl_change_save_path).performClick();
        // Preference 20143 must then hold Constants.bCF.
        assertEquals(Constants.bCF, PreferenceStore.getInstance().getString(20143));
    }

    @Test
    public void feedbackOpensThePageTheServerSettingsName() throws Exception {
        // The replacement server from PlainAppParts serves both the settings and the page; the
        // finally block stops it even when an assertion fails.
        ReplacementServer server = PlainAppParts.start();
        try {
            // A new user's settings are pulled once the device is registered.
            RemoteSettings.INSTANCE.pullSettings(false, 7200);
            DeviceRegisterManager.getInstance().register();
            // The loop waits up to 15 s for preference 21011 to be set, which the test takes as
            // the pulled settings having been stored.
            long end = System.currentTimeMillis() + 15000;
            while (PreferenceStore.getInstance().getString(21011) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
            clickPreference(settings, settings.getString(R.string.basis_platform_feedback_key));

            String url = openedPage(settings);
            // The feedback address must be built on this server's base URL, so the page named by
            // the server's settings is the one that opens.
            assertEquals(server.url() + "/h5/feedback.html", url);
            // The page is also fetched and checked for its heading, which proves the server really
            // serves that address.
            assertTrue(PlainAppParts.fetchPage(url).contains("<h1>Feedback</h1>"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void privacyPolicyOpensTheServedPage() throws Exception {
        ReplacementServer server = PlainAppParts.start();
        try {
            AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
            clickPreference(settings, settings.getString(R.string.basis_platform_privacy_policy_key));

            String url = openedPage(settings);
            // Only the prefix up to "?v=" is checked, so the value after it is not checked. The
            // address is passed as the message so a mismatch shows it.
            assertTrue(url, url.startsWith(server.url() + "/h5/service.html?v="));
            assertTrue(PlainAppParts.fetchPage(url).contains("<h1>Terms of service and privacy policy</h1>"));
        } finally {
            server.stop();
        }
    }

    /** The address the web page that settings started loads. */
    private String openedPage(AppSettingsActivity settings) {
        // This builds the WebJSActivity from the intent that settings started and idles so its
        // WebView is added to the container. Robolectric's WebView shadow records the last address
        // passed to load; checking the first child for null first gives a "blank page" message
        // instead of a NullPointerException.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WebJSActivity page = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = page.findViewById(com.lemon.faceu.facade.R.id.js_webview_container);
        assertNotNull("blank page", container.getChildAt(0));
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * This looks through the adapter for the item that is the same object (==) as the preference,
     * then clicks that position, using i as both position and id. It fails if the key has no row,
     * for example when the screen removed that preference.
     */
    private static void clickPreference(AppSettingsActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row for " + key);
    }
}
