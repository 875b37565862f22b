/*
 * Each test turns a faceuoverseas link into a VIEW intent, checks that the manifest routes it to
 * FuCoreDeeplinkActivity, runs that activity and inspects the intent it starts next. A web link
 * becomes an implicit intent carrying the page URL. An effect link reaches ActivitySMain as
 * single-top with the full link, and unknown or absent-app links fall back to ActivitySMain.
 */
package com.drarerix.maker.core.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deep links opened as Android opens them: a VIEW intent to FuCoreDeeplinkActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class DeeplinkTest {

    /**
     * Resolving through the package manager proves the manifest's intent filter accepts the link.
     * The finishing check shows the activity only forwards, and the returned intent is the first
     * one it started, or null if it started none.
     */
    private Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("the manifest takes " + link, target);
        assertEquals(FuCoreDeeplinkActivity.class.getName(), target.activityInfo.name);
        FuCoreDeeplinkActivity activity = Robolectric.buildActivity(FuCoreDeeplinkActivity.class, view).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webLinkOpensTheWebPageWithItsUrl() {
        Intent next = open("faceuoverseas://web?url=https://example.com/event?id=7");

        assertEquals("com.drarerix.maker.open.web.webjs.WebJSActivity", next.getAction());
        assertEquals("https://example.com/event?id=7", next.getStringExtra("web_js_activity_arg_page_url"));
        // The intent names only an action, so resolving it again checks that some declared
        // activity, here the business WebJSActivity, answers that action.
        ResolveInfo page = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals("com.drarerix.maker.business.web.webjs.WebJSActivity", page.activityInfo.name);
    }

    @Test
    public void effectLinkReachesTheCameraWithTheEffect() {
        String link = "faceuoverseas://main/effect?effect_id=9001";
        Intent next = open(link);

        assertEquals("com.drarerix.maker.ActivitySMain", next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("uri_cmd_full"));
        // Masking keeps only the single-top bit, so other flags on the intent do not fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertEquals("effect", new DeeplinkHelper(Uri.parse(link)).getTargetPage());
    }

    @Test
    public void unknownLinkGoesToTheMainPage() {
        Intent next = open("faceuoverseas://unknown/anything");

        assertEquals("com.drarerix.maker.ActivitySMain", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("app_invalid_notify", false));
    }

    @Test
    public void linkToAnAbsentAppGoesToTheMainPage() {
        // No package in the test package manager has the app_id, so the activity takes the
        // main-page fallback.
        Intent next = open("faceuoverseas://otherapp?app_id=com.example.absent");

        assertEquals("com.drarerix.maker.ActivitySMain", next.getComponent().getClassName());
    }
}
