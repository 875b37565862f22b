/*
 * Drives the app's first screens under Robolectric and checks where each step leads by reading
 * intents, dialogs, toasts, alarms and notifications from Robolectric shadows. The splash is built
 * from the package's launch intent, and its main looper is drained before anything is checked. The
 * SIM country set on the TelephonyManager shadow, or a missing network, picks the branch that is
 * expected: straight home, or a CheckCountryDialog. Home-screen tests build MyMainActivity and
 * click views looked up by resource name through ToolsAll.findViewId. setUp must open
 * PreferenceStore before any home screen is built.
 */
package com.norsato.editphoto.check.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.control.configs.ToolsAll;
import com.control.configs.dialog.DialogExitApp;
import com.control.configs.dialog.DialogPolicy;
import com.control.configs.notifi.AlarmReceiver;
import com.control.configs.preferences.PreferenUtils;
import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.setting.AppSettingsActivity;
import com.norderex.MyMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.ReplacementServer;

/**
 * The user's first screens: the splash (offline, online, China/Hong Kong), the home screen's
 * buttons, the policy page and Back, and the daily reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class LaunchFlowTest {
    /**
     * Set anew in setUp before each test; every shadow lookup and system service below goes
     * through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Start-up (AppConfig.init in the application class) opens the store the home screen reads.
        PreferenceStore.init(app);
    }

    @Test
    public void offlineSplashGoesHome() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash takes its offline path, and no SIM country is set.
        shadowOf(cm).setActiveNetworkInfo(null);

        CountryActivity splash = launchSplash();

        assertEquals(MyMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineSplashStartsTheSdkAndGoesHome() {
        // A country other than CN or HK must go home with no dialog, as the null latest-dialog
        // check below expects.
        setCountry("us");

        CountryActivity splash = launchSplash();

        assertEquals(MyMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chinaAsksAndOkOpensTheDefaultScreen() {
        // This test uses "CN" in upper case and the Hong Kong test uses "hk" in lower case, and
        // both expect the dialog.
        setCountry("CN");

        CountryActivity splash = launchSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckCountryDialog);
        assertTrue(dialog.isShowing());
        // While the dialog waits for an answer the splash stays open.
        assertFalse(splash.isFinishing());

        // ToolsAll.findViewId turns the view's name into the id that findViewById takes.
        dialog.findViewById(ToolsAll.findViewId(splash, "tv_ok_dialog_country")).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultCountryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The started intent is passed in so the screen is built as the splash started it; Back
        // there must show the goodbye toast.
        DefaultCountryActivity screen = Robolectric.buildActivity(DefaultCountryActivity.class, next).setup().get();
        screen.onBackPressed();
        assertEquals("Good Bye!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hongKongCancelClosesTheSplash() {
        setCountry("hk");

        CountryActivity splash = launchSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog and finish the splash without starting any activity.
        dialog.findViewById(ToolsAll.findViewId(splash, "tv_cancel_dialog_country")).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // setup() runs the create, start and resume steps, so the buttons exist before they are
        // clicked.
        MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class).setup().get();

        // getNextStartedActivity removes the intent it returns, so each check reads the intent
        // from the click just before it.
        button(home, "btn_camera").performClick();
        assertEquals(ActivitySMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        button(home, "btn_setting").performClick();
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        button(home, "btn_gallery").performClick();
        // For the gallery only the start of some activity is checked, not its target.
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void firstOpenShowsThePolicyAndBackAsksToExit() throws Exception {
        // On a first open the policy dialog is already showing after setup, and accepting it
        // clears the first-open flag.
        MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof DialogPolicy);
        // The policy link opens the served privacy page.
        ReplacementServer server = PlainAppParts.start();
        // The server starts before the click, so the link built from its address (server.url() +
        // "/h5/privacy.html") can be fetched; it is stopped before Accept.
        policy.findViewById(ToolsAll.findViewId(home, "txt_policy_link")).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(server.url() + "/h5/privacy.html", link.getDataString());
        assertTrue(PlainAppParts.fetchPage(link.getDataString()).contains("<h1>Privacy policy</h1>"));
        server.stop();
        policy.findViewById(ToolsAll.findViewId(home, "btn_policy_accept")).performClick();
        assertFalse(PreferenUtils.isFirstOpen(home));

        // Back on home must first ask through DialogExitApp, and only Yes finishes the activity.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof DialogExitApp);
        exit.findViewById(ToolsAll.findViewId(home, "btn_exit_yes")).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void reminderIsScheduledAtTheSavedTimeOrCancelled() {
        MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Notifications are off until the remote config turns them on.
        assertNull(alarms.getNextScheduledAlarm());

        // AlarmNotifi reads the flag, hour and minute saved here; with 21:15 the trigger must fall
        // at 21:15 and lie in the future, and it repeats every INTERVAL_DAY (86,400,000 ms).
        PreferenUtils.setOpenNotifi(home, true);
        PreferenUtils.setHour(home, 21);
        PreferenUtils.setMinute(home, 15);
        home.AlarmNotifi();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm's PendingIntent must target AlarmReceiver, which the next test calls directly.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Calling AlarmNotifi again with the flag off must remove the scheduled alarm.
        PreferenUtils.setOpenNotifi(home, false);
        home.AlarmNotifi();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void reminderPostsAStoredTextThatOpensHome() {
        MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        // One stored entry; the saved title and text end in a comma, and the checks below expect
        // the posted notification to show them without it.
        PreferenUtils.setSizeListContentNotifi(home, 1);
        PreferenUtils.saveListContentNotifiTitle(home, "Time for a selfie,");
        PreferenUtils.saveListContentNotifiText(home, "Try today's new filters,");

        // The receiver is called directly, as the alarm would call it, with the application as its
        // context.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under id 0.
        Notification notification = shadowOf(nm).getNotification(0);
        assertNotNull(notification);
        assertEquals("Time for a selfie", shadowOf(notification).getContentTitle().toString());
        assertEquals("Try today's new filters", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyMainActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Builds the splash from the launcher's intent, then idles the main looper so work posted
     * during setup has run before the caller checks the next activity or dialog.
     */
    private CountryActivity launchSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CountryActivity splash = Robolectric.buildActivity(CountryActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /**
     * Sets the SIM country ISO on the TelephonyManager shadow; each splash test sets it before
     * launchSplash.
     */
    private void setCountry(String iso) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(iso);
    }

    /**
     * Finds a home-screen view by its resource name.
     */
    private static View button(MyMainActivity home, String name) {
        return home.findViewById(ToolsAll.findViewId(home, name));
    }
}
