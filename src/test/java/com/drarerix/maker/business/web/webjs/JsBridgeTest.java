package com.drarerix.maker.business.web.webjs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lm.components.utils.ContextUtils;
import com.lemon.faceu.facade.R;
import com.lm.components.utils.FileNameUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        AppConfig.initialize(RuntimeEnvironment.getApplication());
    }

    /** Opens the web page as a deep link does and returns its web view once loaded. */
    private WebView openPage() {
        Intent intent = new Intent("com.drarerix.maker.open.web.webjs.WebJSActivity");
        intent.setClass(RuntimeEnvironment.getApplication(), WebJSActivity.class);
        intent.putExtra("web_js_activity_arg_page_url", "https://example.com/event");
        WebJSActivity activity = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.js_webview_container);
        return (WebView) container.getChildAt(0);
    }

    /** The page hands over its queue: the set-result link the bridge script loads. */
    private void pageSends(WebView webView, String queue) {
        String url = "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(), Base64.NO_WRAP);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void lmSaveSavesThePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView webView = openPage();

        pageSends(webView, "[{\"__msg_type\":\"call\",\"func\":\"LMSave\",\"params\":{\"fileName\":\""
                + picture.getAbsolutePath() + "\"}}]");

        File saved = new File(CacheFileUtils.getPictureDir(false), FileNameUtils.toFileName(picture.getAbsolutePath()) + ".jpg");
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

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(";
        assertTrue(js, js != null && js.startsWith(prefix) && js.endsWith(")"));
        JSONObject message = new JSONObject(js.substring(prefix.length(), js.length() - 1));
        assertTrue(js, "callback".equals(message.getString("__msg_type")));
        assertTrue(js, "cb7".equals(message.getString("__callback_id")));
        JSONObject params = message.getJSONObject("__params");
        assertTrue(js, "success".equals(params.getString("message")));
        assertTrue(js, params.getJSONObject("deviceInfo").length() > 0);
    }
}
