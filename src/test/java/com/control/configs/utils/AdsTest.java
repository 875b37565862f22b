/*
 * Runs the home layout's ad flow against a local stub server. setUp starts the server, clears the
 * static state the ad helpers keep and builds a bare Activity showing the home layout. loadConfig
 * then drives Center.initAds until Utils reports the config loaded. After that, tests call
 * Utils.loadShowAds, the Action handlers and the more-apps dialog, and check dialogs, preferences,
 * visibility and started intents. Tests that skip loadConfig store the more-apps value directly in
 * preferences.
 */
package com.control.configs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.Action;
import com.control.configs.ToolsAll;
import com.control.configs.dialog.DialogRemoveAds;
import com.control.configs.more_app.DialogMoreApp;
import com.control.configs.more_app.MoreApp;
import com.control.configs.more_app.RemotesMoreApp;
import com.control.configs.preferences.PreferenUtils;
import com.flurry.android.FlurryConfig;
import com.garreza.camera.youcam.makeup.photo.editor.plus.R;
import com.lemon.faceu.contants.UrlHostManagerV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

/**
 * Ads on the home layout, configured from the remote config the replacement server holds
 * (stubs/server/data/flurry/config.json): start_app shows at its first call, gallery_activity at
 * calls 2, 4, ...; remove-ads stays unpaid; the more-apps dialog offers an app not installed, with its
 * cover and icon from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class AdsTest {
    private ReplacementServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so requests() lists only this test's requests.
        server = ReplacementServer.start(0);
        UrlHostManagerV2.init(RuntimeEnvironment.getApplication());
        // Static state is cleared before the activity exists, so nothing left from an earlier test
        // acts on the new one.
        reset();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // The home layout is set on a plain Activity so that view() can look its buttons up by
        // name.
        home.setContentView(R.layout._kia_activity_main);
    }

    @After
    public void tearDown() {
        // Stopped after every test, since setUp starts a new one.
        server.stop();
    }

    @Test
    public void remoteConfigIsFetchedAndTheStartAdLeadsToMoreApps() throws Exception {
        loadConfig();

        // The config fetch is the first request the server saw, before any image download.
        assertEquals("/flurry/config", server.requests().get(0).path);
        assertEquals("admob", PreferenUtils.getTypeAds(home));
        assertEquals("fb-native", PreferenUtils.getIdNativeFAN(home));
        assertEquals(20, PreferenUtils.getHour(home));
        assertEquals(30, PreferenUtils.getMinute(home));
        assertTrue(PreferenUtils.isOpenNotifi(home));
        // start_app (first 1) showed its ad at once; closing it opened the more-apps dialog.
        assertNotNull(Utils.mDialog);
        Dialog moreApps = ShadowDialog.getLatestDialog();
        assertTrue(moreApps instanceof DialogMoreApp);
        // Its cover and icon come from the server (in 200 ms batches).
        ImageView cover = moreApps.findViewById(ToolsAll.findViewId(home, "imv_cover"));
        ImageView icon = moreApps.findViewById(ToolsAll.findViewId(home, "icon_ads"));
        // Polls up to 250 times, sleeping 20 ms of real time each round (5 s at most) and
        // advancing the main looper by 100 ms of simulated time. This lets the background image
        // loads finish and their posted work run, and the loop stops once both views hold a
        // drawable.
        for (int i = 0; i < 250 && (cover.getDrawable() == null || icon.getDrawable() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(cover.getDrawable());
        assertNotNull(icon.getDrawable());
        // The image paths only need a name of word characters ending in _cover.png or _icon.png.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.matches("/more_app/\\w+_cover.png")));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.matches("/more_app/\\w+_icon.png")));
    }

    @Test
    public void placementShowsAtFirstThenEveryNext() throws Exception {
        loadConfig();
        boolean[] shown = new boolean[5];
        for (int call = 0; call < 5; call++) {
            // Cleared before each call so that shown[] records whether that call alone opened a
            // dialog; shown[0] is the first call.
            Utils.mDialog = null;
            Utils.loadShowAds(home, "gallery_activity");
            ShadowLooper.idleMainLooper();
            shown[call] = Utils.mDialog != null;
        }
        // gallery_activity: first 2, next 2.
        assertFalse(shown[0]);
        assertTrue(shown[1]);
        assertFalse(shown[2]);
        assertTrue(shown[3]);
        assertFalse(shown[4]);

        Utils.mDialog = null;
        // A placement missing from the config shows nothing.
        Utils.loadShowAds(home, "no_such_placement");
        assertNull(Utils.mDialog);
    }

    @Test
    public void paidRemoveAdsSkipsAdsAndHidesTheirButtons() throws Exception {
        loadConfig();
        // With the purchase flag set, even the second call, which shows an ad when unpaid, leaves
        // the dialog null.
        PreferenUtils.setPurchaseRemoveAds(home, true);

        Utils.mDialog = null;
        Utils.loadShowAds(home, "gallery_activity");
        Utils.loadShowAds(home, "gallery_activity");
        assertNull(Utils.mDialog);

        Action.showDialogRemoveAds(home);
        Action.showDialogMoreApp(home);
        Action.clickBtnAdsMain(home);
        assertEquals(View.GONE, view("img_remove_ads").getVisibility());
        assertEquals(View.GONE, view("img_more_app").getVisibility());
        assertEquals(View.GONE, view("btn_ads_main_center").getVisibility());
    }

    @Test
    public void removeAdsPurchaseStaysUnpaid() {
        Action.showDialogRemoveAds(home);
        view("img_remove_ads").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRemoveAds);
        ShadowLooper.idleMainLooper();

        dialog.findViewById(ToolsAll.findViewId(home, "btn_buy_remove_ads")).performClick();
        ShadowLooper.idleMainLooper();
        // Replays a billing result of RESULT_OK with request code 1 and an empty intent; an OK
        // code alone does not mark the purchase as paid.
        Action.onActivityResultRemoveAds(1, Activity.RESULT_OK, new Intent());

        assertFalse(PreferenUtils.isPurchaseRemoveAds(home));
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        // Destroying the dialog must also drop its billing process.
        DialogRemoveAds.onDestroyRemoveAds();
        assertNull(DialogRemoveAds.getBillingProcess());
    }

    @Test
    public void moreAppsOffersAnAppNotInstalledAndInstallOpensTheStore() throws Exception {
        // No loadConfig here: the more-apps value goes straight into preferences, in the form the
        // server would send it.
        PreferenUtils.setDataMoreApp(home, moreApps());
        Action.showDialogMoreApp(home);
        view("img_more_app").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogMoreApp);
        String title = ((TextView) dialog.findViewById(ToolsAll.findViewId(home, "txt_title_app"))).getText().toString();
        MoreApp offered = null;
        // The offered app is found by matching the dialog title to a loaded app's name; if names
        // repeat, the last match wins.
        for (MoreApp app : RemotesMoreApp.listMoreApp) {
            if (app.getName().equals(title)) {
                offered = app;
            }
        }
        assertNotNull(offered);
        Button install = dialog.findViewById(ToolsAll.findViewId(home, "btn_ad_call_to_action"));
        assertEquals("Install Now", install.getText().toString());
        install.performClick();
        // Install must open the store link for the offered app's getPkm() value.
        assertEquals("market://details?id=" + offered.getPkm(),
                shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void moreAppsWithOneStoredAppOffersItOnEachTap() throws Exception {
        JSONObject config = new JSONObject(moreApps());
        // Keeps only the first app of the stored list.
        config.put("apps", new JSONArray().put(config.getJSONArray("apps").get(0)));
        PreferenUtils.setDataMoreApp(home, config.toString());
        Action.showDialogMoreApp(home);
        view("img_more_app").performClick();
        view("img_more_app").performClick();

        // Two taps leave one loaded app rather than a duplicate, and the more-apps dialog still
        // opens.
        assertEquals(1, RemotesMoreApp.listMoreApp.size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMoreApp);
    }

    @Test
    public void moreAppsShowsNothingWhenEveryAppIsInstalled() throws Exception {
        PreferenUtils.setDataMoreApp(home, moreApps());
        // Marks these packages as installed in Robolectric's package manager, so no stored app is
        // left to offer.
        for (String pkg : new String[]{"com.example.photo.collage", "com.example.video.maker", "com.example.sticker.studio"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        RemotesMoreApp.showMoreApp(home);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The more_app value of the server's remote config, as the server answers it. */
    private String moreApps() throws Exception {
        // Read relative to the test's working directory; the {server} placeholder becomes this
        // server's URL so that image links reach it.
        String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/flurry/config.json")), StandardCharsets.UTF_8)
                .replace("{server}", server.url());
        return new JSONObject(config).getJSONObject("more_app").toString();
    }

    private View view(String name) {
        return home.findViewById(ToolsAll.findViewId(home, name));
    }

    /** Starts the ads as the home screen does and waits for the remote config to be applied. */
    private void loadConfig() throws InterruptedException {
        Center.initAds(home);
        // Waits up to 250 × 20 ms of real time for the background load, idling the main looper
        // each round so posted callbacks run.
        for (int i = 0; i < 250 && !Utils.isLoadedDataIdAds; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Utils.isLoadedDataIdAds);
        // One more idle runs whatever was posted after the flag flipped.
        ShadowLooper.idleMainLooper();
    }

    /** The SDK and the ads helpers keep static state; each test starts from none. */
    private static void reset() throws Exception {
        // FlurryConfig keeps its listeners in a private list on its singleton; reflection clears
        // it so listeners from earlier tests do not receive this test's config.
        Field listeners = FlurryConfig.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(FlurryConfig.getInstance())).clear();
        Field ads = Utils.class.getDeclaredField("listAdObject");
        ads.setAccessible(true);
        // Nulling Utils' private listAdObject leaves no ad objects from an earlier test.
        ads.set(null, null);
        Utils.isLoadedDataIdAds = false;
        Utils.mDialog = null;
        RemotesMoreApp.listMoreApp.clear();
        // The more-apps list and its counter start over too, so the single-app test's size check
        // counts only that test's apps.
        RemotesMoreApp.count = 0;
    }
}
