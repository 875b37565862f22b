package com.drarerix.maker.business.web.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lm.components.utils.ContextUtils;
import com.lemon.faceu.facade.R;
import com.lm.components.utils.FileNameUtils;
import com.lm.components.share.pojo.ShareConfig;
import com.lm.share.pojo.ShareAppType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The page's bridge calls, as the page sends them: through its bytedance:// message queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class JsBridgeTest {

    @Before
    public void startApp() {
        // what the application does at start, while this class runs a plain application
        ContextUtils.init(RuntimeEnvironment.getApplication());
        // ContextUtils is set before AppConfig, the same order PlainAppParts.start uses.
        AppConfig.initialize(RuntimeEnvironment.getApplication());
    }

    /** Opens the web page as a deep link does. */
    private ActivityController<WebJSActivity> startPage() {
        Intent intent = new Intent("com.drarerix.maker.open.web.webjs.WebJSActivity");
        intent.setClass(RuntimeEnvironment.getApplication(), WebJSActivity.class);
        // The page URL travels in the web_js_activity_arg_page_url extra of an intent that names
        // the activity class directly.
        intent.putExtra("web_js_activity_arg_page_url", "https://example.com/event");
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper afterwards runs posted work, such as the page load, before the test talks to the
        // web view.
        ActivityController<WebJSActivity> page = Robolectric.buildActivity(WebJSActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Opens the web page and returns its web view once loaded. */
    private WebView openPage() {
        return webViewOf(startPage().get());
    }

    private static WebView webViewOf(WebJSActivity activity) {
        // The web view is expected as the first child of the js_webview_container frame; any other
        // child there makes the cast fail.
        FrameLayout container = activity.findViewById(R.id.js_webview_container);
        return (WebView) container.getChildAt(0);
    }

    /** The params of the bridge's last answer to the page, checked to be the callback of that id. */
    private static JSONObject lastAnswer(WebView webView, String callbackId) throws Exception {
        // Only the last evaluated script is kept, so the answer must be read before any later
        // script runs.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(";
        assertTrue(js, js != null && js.startsWith(prefix) && js.endsWith(")"));
        // Cutting the prefix and the final parenthesis leaves the JSON message. For example, the
        // prefix, then {"__msg_type":"callback",...}, then ")" yields just the object.
        JSONObject message = new JSONObject(js.substring(prefix.length(), js.length() - 1));
        assertTrue(js, "callback".equals(message.getString("__msg_type")));
        assertTrue(js, callbackId.equals(message.getString("__callback_id")));
        return message.getJSONObject("__params");
    }

    /** The page hands over its queue: the set-result link the bridge script loads. */
    private void pageSends(WebView webView, String queue) {
        // NO_WRAP keeps line breaks out of the URL. For example, the queue "[]" encodes to "W10=",
        // so the link ends in "SCENE_FETCHQUEUE&W10=".
        String url = "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(), Base64.NO_WRAP);
        // Calls the client's shouldOverrideUrlLoading directly, the path a navigation to this link
        // would take in the web view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void lmSaveSavesThePicture() throws Exception {
        // Write access is granted up front so a permission request cannot block the save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 PNG is enough to give a decodable picture at a plain file path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView webView = openPage();
        // A save without a file name is refused and does not stop the next one.
        pageSends(webView, "[{\"__msg_type\":\"call\",\"func\":\"LMSave\",\"params\":{}}]");
        // Idling lets the refused first call finish before the second one arrives.
        shadowOf(Looper.getMainLooper()).idle();

        pageSends(webView, "[{\"__msg_type\":\"call\",\"func\":\"LMSave\",\"params\":{\"fileName\":\""
                + picture.getAbsolutePath() + "\"}}]");

        // The expected name is the source path passed through FileNameUtils.toFileName plus
        // ".jpg", inside the folder CacheFileUtils.getPictureDir(false) gives.
        File saved = new File(CacheFileUtils.getPictureDir(false), FileNameUtils.toFileName(picture.getAbsolutePath()) + ".jpg");
        // Polls up to 50 times, 100 ms apart (about five seconds), idling the looper between
        // checks for any work the save posts back to it.
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("saved " + saved, saved.exists());
    }

    @Test
    public void lmGetInfoAnswersThroughTheCallback() throws Exception {
        WebView webView = openPage();

        pageSends(webView, "[{\"__msg_type\":\"call\",\"func\":\"LMGetInfo\",\"__callback_id\":\"cb7\","
                + "\"params\":{\"type\":\"[device]\"}}]");
        shadowOf(Looper.getMainLooper()).idle();

        // The answer must carry the callback id cb7 sent with the call. The "[device]" type must
        // fill a non-empty deviceInfo object.
        JSONObject params = lastAnswer(webView, "cb7");
        assertEquals("success", params.getString("message"));
        assertTrue(params.toString(), params.getJSONObject("deviceInfo").length() > 0);
    }

    @Test
    public void lmGetInfoGivesTheCameraBeautySettings() throws Exception {
        WebView webView = openPage();

        pageSends(webView, "[{\"__msg_type\":\"call\",\"func\":\"LMGetInfo\",\"__callback_id\":\"cb8\","
                + "\"params\":{\"type\":\"[camera]\"}}]");
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject params = lastAnswer(webView, "cb8");
        assertEquals("success", params.getString("message"));
        // The default skin level of the beauty settings.
        assertEquals(70, params.getJSONObject("cameraInfo").getInt("beautyLevel"));
    }

    @Test
    public void pageStillGetsAnswersAfterAPageOpenedFromItCloses() throws Exception {
        WebView first = openPage();
        ActivityController<WebJSActivity> second = startPage();
        // The second page runs through pause, stop and destroy while the first stays open; the
        // first page's bridge must still answer afterwards.
        second.pause().stop().destroy();

        pageSends(first, "[{\"__msg_type\":\"call\",\"func\":\"LMGetInfo\",\"__callback_id\":\"cb9\","
                + "\"params\":{\"type\":\"[device]\"}}]");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", lastAnswer(first, "cb9").getString("message"));
    }

    @Test
    public void lmShareSendsThePictureToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The share reads preferences and builds file URIs through the provider authority. The
        // store, the share config and a created FileProvider are all in place before the page
        // opens.
        PreferenceStore.init(app);
        ShareConfig.getInstance().configure(new ShareConfig.ShareConfigBuilder()
                .setFileProviderAuthority(app.getPackageName() + ".provider"));
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(
                app.getPackageName() + ".provider", PackageManager.GET_META_DATA);
        // The provider is created from the manifest's ProviderInfo, fetched with its meta-data, so
        // it gets the declared paths.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        // The gallery folder under external storage, as on a device (Robolectric puts the public
        // DCIM folder outside its external storage directory). Key 20143 is the save path.
        PreferenceStore.getInstance().setString(20143,
                new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing the Weibo package lets the share panel offer it as a target.
        shadowOf(app.getPackageManager()).installPackage(weibo);
        File picture = new File(app.getExternalFilesDir(null), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<WebJSActivity> page = startPage();

        pageSends(webViewOf(page.get()), "[{\"__msg_type\":\"call\",\"func\":\"LMShare\",\"params\":{\"shareType\":\"img\","
                + "\"fileName\":\"" + picture.getAbsolutePath() + "\",\"title\":\"my poster\"}}]");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Panel entries are tagged with their ShareAppType, which is how the Weibo entry is found.
        panel.getWindow().getDecorView().findViewWithTag(ShareAppType.SINA_WEIBO).performClick();
        // Waits up to 100 times 25 ms (about 2.5 s) for the confirmation alert, idling the looper
        // between checks.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirming the alert lets the share go on. Idling then delivers the started activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals("my poster", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
