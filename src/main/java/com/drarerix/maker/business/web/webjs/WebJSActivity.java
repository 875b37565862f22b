package com.drarerix.maker.business.web.webjs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.EncodeUtils;
import com.lm.share.ShareInitializer;
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext;
import com.drarerix.maker.business.web.webjs.task.JsTask;
import com.drarerix.maker.business.web.webjs.task.ShareManager;
import com.drarerix.maker.business.web.webjs.widget.MenuChooseLayout;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.deeplink.DeeplinkHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJSActivity extends BaseWebActivity {
    /**
     * Intent extra that holds the page URL; onCreate writes it when a deep link resolves and
     * initSettings reads it.
     */
    private static final String WEB_JS_ACTIVITY_ARG_PAGE_URL = "web_js_activity_arg_page_url";
    /**
     * Authority passed to FileProvider.getUriForFile for the camera output file on Android N and
     * later; it has to match a provider the app declares.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.garreza.camera.youcam.makeup.photo.editor.plus.provider";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_GET_FILE = 11;
    private static final int REQUEST_IMAGE_CAPTURE = 12;
    /**
     * The page navigates to this link to announce queued bridge messages; handleBridgeUrl answers
     * by asking the page for its queue.
     */
    private static final String BRIDGE_DISPATCH_MESSAGE = "bytedance://dispatch_message/";
    /**
     * The page sends its message queue Base64-encoded right after this prefix.
     */
    private static final String BRIDGE_FETCH_QUEUE_RESULT = "bytedance://private/setresult/SCENE_FETCHQUEUE&";

    /**
     * Static, so it lasts for the whole process: once set, later instances skip X5 initialization
     * and build the web view directly.
     */
    private static boolean x5Inited;
    /**
     * Set by PageClient when the main URL fails, so onPageFinished keeps the error view up; only
     * onRetryClick clears it.
     */
    boolean pageLoadFailed = false;
    /**
     * Main-thread handler that runs the two-second X5 fallback.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private JsWebView webView;
    private MenuChooseLayout menuChooseLayout;
    private FrameLayout webViewContainer;

    /*-------------------处理上传图片------------------------*/
    private String cameraImagePath;
    /**
     * Pending page file-input callbacks, the first for older systems and the second for
     * onShowFileChooser; handBackFile answers whichever is set and clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /*-------------------处理上传图片------------------------*/

    private MenuChooseLayout.MenuListener menuListener = new MenuChooseLayout.MenuListener() {
        // Cancelling also answers the page with no file, so its input is not left waiting.
        @Override
        public void onCancel() {
            showMenu(false);
            hideMenu();
        }

        @Override
        public void onAlbumChoose() {
            // The menu closes as soon as the picker starts; the file reaches the page later
            // through onActivityResult.
            openGallery();
            showMenu(false);
        }

        @Override
        public void onPhotoTake() {
            openCamera();
            showMenu(false);
        }
    };

    private int menuHeight;
    /**
     * Records the menu's height the first time it is non-zero, for showMenu's slide. From API 16
     * the listener removes itself; below that it stays registered and re-reads the height on every
     * layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener menuLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (menuChooseLayout.getHeight() > 0) {
                menuHeight = menuChooseLayout.getHeight(); // retrieve the height
                if (Build.VERSION.SDK_INT >= 16) {
                    menuChooseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The deep link is resolved before super.onCreate, and its URL is written into this same
        // intent so initSettings can later read it through getIntent().
        if (extras != null) {
            Uri uriCmdFull = (Uri) intent.getParcelableExtra("uri_cmd_full");
            if (uriCmdFull != null) {
                String uri = null;
                // The host picks the DeeplinkHelper getter. Any other host leaves uri null, and
                // the activity finishes.
                if ("web".equals(uriCmdFull.getHost())) {
                    uri = DeeplinkHelper.getWebUrl(uriCmdFull);
                } else if ("jumptobrowser".equals(uriCmdFull.getHost())) {
                    uri = DeeplinkHelper.getBrowserUrl(uriCmdFull);
                }

                // The literal "config" means using a URL kept in PreferenceStore under key 20195;
                // if nothing is stored, the empty default makes the activity finish.
                if ("config".equals(uri)) {
                    String configUrl = PreferenceStore.getInstance().getString(20195, "");
                    uri = configUrl;
                }

                if (TextUtils.isEmpty(uri)) {
                    // finish() only marks the activity to close; this method keeps running, and
                    // super.onCreate is still called.
                    finish();
                } else {
                    intent.putExtra(WEB_JS_ACTIVITY_ARG_PAGE_URL, uri);
                }
            }
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Share support is set up with the application context before the base class creates
        // anything.
        ShareInitializer.init(getApplicationContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(FrameLayout mBaseView, Bundle savedInstanceState) {
        // The containers are looked up before the base views and initSettings run; initWebView
        // later adds the web view to webViewContainer.
        menuChooseLayout = (MenuChooseLayout) findViewById(R.id.menu_choose_container);
        webViewContainer = (FrameLayout) findViewById(R.id.js_webview_container);

        super.initViews(mBaseView, savedInstanceState);
        // initSettings comes last, so the container found above already exists when initWebView
        // runs.
        initSettings();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        menuChooseLayout.setListener(menuListener);
        // The layout listener captures the menu height that showMenu needs for its slide.
        menuChooseLayout.getViewTreeObserver().addOnGlobalLayoutListener(menuLayoutListener);
    }

    private void initSettings() {
        mTargetUrl = getIntent().getStringExtra(WEB_JS_ACTIVITY_ARG_PAGE_URL);
        // An empty URL, whether from a missing extra or an unresolved deep link, closes the
        // activity before any web view or X5 setup.
        if (TextUtils.isEmpty(mTargetUrl)) {
            finish();
            return;
        }

        // Only while no X5 initialization has completed in this process does the activity start
        // one; otherwise it builds the web view immediately.
        if (!x5Inited) {
            initX5Environment();
        } else {
            initWebView();
        }
    }

    /**
     * Static and holding only a weak reference, so the pending SDK callback does not keep the
     * activity reachable; if the activity is gone, the callback only sets the flag.
     */
    private static class X5InitListener implements QbSdk.PreInitCallback {
        private WeakReference<WebJSActivity> activityRef;

        X5InitListener(WebJSActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onViewInitFinished(boolean arg0) {
            Logger.i("WebJSActivity", "initX5Environment onViewInitFinished is " + arg0);
            // If the two-second fallback already set x5Inited, this does nothing, so the web view
            // is built once; arg0 is only logged.
            if (!x5Inited) {
                x5Inited = true;
                WebJSActivity activity = activityRef.get();
                if (activity != null) {
                    activity.initWebView();
                }
            }
        }

        @Override
        public void onCoreInitFinished() {
        }
    }

    private void initWebView() {
        // The build can arrive from a delayed callback, after the activity has started finishing
        // while waiting for X5.
        if (isFinishing()) {
            return;
        }

        webView = new JsWebView(this);
        // Clients are attached before loadUrl, so the very first navigation and its errors already
        // go through PageClient.
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new WebJSChromeClient());
        webView.setDownloadListener(new DownloadViewer(this));
        titleBar.attachWebView(webView);

        // The "__UID__" placeholder must be replaced before the URL is loaded and before
        // PageClient compares error URLs against mTargetUrl.
        replaceUidInUrl();

        webView.loadUrl(mTargetUrl);

        webViewContainer.addView(webView);
        applyToolbarType();
    }

    private void applyToolbarType() {
        titleBar.setType(JsCallbackSender.Companion.getTYPE_NORMAL());
    }

    @Override
    public void onBackClick() {
        // Back goes through web history first, and only finishes the activity when there is none
        // left.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            isTaskRoot();
            finish();
        }
    }

    @Override
    public void onRetryClick() {
        // Reload clears the failure flag and hides the error view; if the reload fails again,
        // PageClient sets the flag again.
        if (null != webView) {
            webView.reload();
            pageLoadFailed = false;
            showLoadError(false);
        }
    }

    private void replaceUidInUrl() {
        // Only a placeholder after the first character counts, because of indexOf > 0.
        // String.replace swaps every occurrence, so "?a=__UID__&b=__UID__" gets the encoded user
        // id in both places.
        if (!TextUtils.isEmpty(mTargetUrl) && mTargetUrl.indexOf("__UID__") > 0) {
            String userId = String.valueOf(AccountHelper.INSTANCE.getUserId());
            if (!TextUtils.isEmpty(userId)) {
                mTargetUrl = mTargetUrl.replace("__UID__", EncodeUtils.encode(userId));
            } else {
                mTargetUrl = mTargetUrl.replace("__UID__", "null");
            }

            Logger.d("WebJSActivity", "final mTargetUrl = " + mTargetUrl);
        }
    }

    private boolean isMenuVisible() {
        // Counts as open only when the menu view exists and is VISIBLE.
        return null != menuChooseLayout && View.VISIBLE == menuChooseLayout.getVisibility();
    }

    private void hideMenu() {
        // Leaves the view alone and only cancels the pending file request by handing back null;
        // callers pair it with showMenu(false).
        handBackFile(null);
    }

    @Override
    protected View.OnClickListener createBackClickListener() {
        // Ignored while a panel animates. Otherwise it closes the file menu first, cancelling the
        // upload, then any open panel.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelAnimating) {
                    return;
                }
                if (isMenuVisible()) {
                    showMenu(false);
                    hideMenu();
                } else if (isPanelShowing()) {
                    showPanel(false);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // System back closes the file menu and cancels the upload rather than leaving the page.
        if (isMenuVisible()) {
            showMenu(false);
            hideMenu();
        } else {
            super.onBackPressed();
        }

    }

    private void showMenu(boolean show) {
        // Slides by the height the layout listener recorded; until the menu has been measured this
        // is 0.
        animatePanel(show, menuHeight, menuChooseLayout);
    }

    @Override
    public void showLoadError(boolean pageLoadFailed) {
        super.showLoadError(pageLoadFailed);
        // The web view is hidden while the load counts as failed and shown again otherwise.
        webView.setVisibility(pageLoadFailed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPanel(boolean pageLoadFinished) {
        super.showPanel(pageLoadFinished);
        // The share-page entry is reported only when the page has finished loading.
        if (pageLoadFinished) {
            ShareManager.getInstance().reportSharePageEnter(mTargetUrl);
        }
    }

    /**
     * Handles a bytedance:// link of the page's bridge: a dispatch notice makes the page hand over
     * its message queue, which comes back Base64-encoded in a set-result link.
     */
    static void handleBridgeUrl(WebJSActivity activity, WebView view, String url) {
        // Round trip: a dispatch link makes the page run _fetchQueue(), and the page then
        // navigates to the set-result link. For example, the prefix followed by "W10=" decodes to
        // "[]", and an empty queue dispatches nothing.
        if (url.startsWith(BRIDGE_FETCH_QUEUE_RESULT)) {
            String queue = new String(Base64.decode(url.substring(BRIDGE_FETCH_QUEUE_RESULT.length()), Base64.DEFAULT));
            activity.parseMsgQueue(queue);
        } else if (url.startsWith(BRIDGE_DISPATCH_MESSAGE)) {
            view.loadUrl("javascript:ToutiaoJSBridge._fetchQueue()");
        }
    }

    /** Hands each call in the page's queue ({"__msg_type":"call","func",...}) to the dispatcher. */
    private void parseMsgQueue(String queue) {
        try {
            JSONArray messages = new JSONArray(queue);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // Only "call" messages are dispatched. A call without "func" makes getString
                // throw, which ends the loop, so later messages in the same queue are skipped.
                if (!"call".equals(message.optString("__msg_type"))) {
                    continue;
                }
                BridgeCallbackContext callback = new BridgeCallbackContext();
                // Without "__callback_id" the callback context keeps no id.
                if (message.has("__callback_id")) {
                    callback.setCallbackId(message.getString("__callback_id"));
                }
                JSONObject params = message.optJSONObject("params");
                // A missing or non-object "params" is sent as an empty JSON object.
                JsDispatcher.Companion.getInstance().dispatch(this, message.getString("func"),
                        params != null ? params : new JSONObject(), callback);
            }
        } catch (JSONException e) {
            Logger.e("WebJSActivity", "parseMsgQueue exception", e);
        }
    }

    /** The page's file input (before Android 5): the album/camera menu picks the file. */
    private void openFileChooserCallBack(ValueCallback<Uri> uploadMsg) {
        // The callback is kept until handBackFile answers it from a menu choice, a cancel or an
        // activity result.
        uploadMessage = uploadMsg;
        showMenu(true);
    }

    private void openFileChooserCallBackAndroidL(ValueCallback<Uri[]> filePathCallback) {
        uploadMessageAboveL = filePathCallback;
        showMenu(true);
    }

    /** Hands the chosen file (or none) back to the page's file input. */
    private void handBackFile(Uri result) {
        // Each callback is cleared right after its single answer, so later calls, such as the
        // second null in onActivityResult, do nothing.
        if (uploadMessageAboveL != null) {
            // A null result becomes a null array, which the page's file input takes as a cancel.
            uploadMessageAboveL.onReceiveValue(result != null ? new Uri[]{result} : null);
            uploadMessageAboveL = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    public class WebJSChromeClient extends WebChromeClient {
        /**
         * Not an override: the engine calls it by name on older systems.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserCallBack(uploadMsg);
        }

        // For Android > 5.X
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            openFileChooserCallBackAndroidL(filePathCallback);
            // Returning true claims the request, so the page waits until handBackFile answers.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar hides; below 100 it reappears if hidden and shows the value. The back
            // state is refreshed on each update.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            setCanGoBack(view.canGoBack());
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }
    }

    private void openGallery() {
        // Any image type can be picked, through a system chooser.
        Intent select = new Intent(Intent.ACTION_GET_CONTENT);
        select.setType("image/*");
        startActivityForResult(Intent.createChooser(select, null), REQUEST_GET_FILE);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app, the page is answered with no file at once instead of being left
        // pending.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri imageUri = null;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(AppConfig.getInstance().getContext(),
                            FILE_PROVIDER_AUTHORITY, createImageFile());
                } else {
                    imageUri = Uri.fromFile(createImageFile());
                }
            } catch (IOException e) {
                e.printStackTrace();
                handBackFile(null);
                return;
            }

            // Lets the camera app use the content URI it is given for its output.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            handBackFile(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every pending bridge task sees every result, whatever its request code, before the
        // file-input handling below.
        for (JsTask task : JsDispatcher.Companion.getInstance().getPendingTasks()) {
            task.onActivityResult(requestCode, resultCode, intent);
        }
        // A non-OK result answers with no file, a gallery pick answers with the intent's data, and
        // a capture answers with the file the camera wrote to cameraImagePath.
        if (requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_GET_FILE) {
            if (resultCode != RESULT_OK) {
                hideMenu();
                handBackFile(null);
            } else if (requestCode == REQUEST_GET_FILE) {
                handBackFile(intent != null ? intent.getData() : null);
            } else {
                handBackFile(Uri.fromFile(new File(cameraImagePath)));
            }
        }
    }

    private File createImageFile() throws IOException {
        // The cache directory is created if missing; if that fails, openCamera catches the
        // IOException and answers the page with no file.
        File storageDir = new File(Constants.IMAGE_CACHE_DIR);
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                Logger.e("WebJSActivity", "mkdirs error");
                throw new IOException("mkdirs error");
            }
        }

        // The name is the current time in milliseconds followed by ".jpg". Only the path is stored
        // in cameraImagePath here, and the file is not created yet.
        String imageFileName = Constants.IMAGE_CACHE_DIR + "/" + System.currentTimeMillis() + ".jpg";
        File image = new File(imageFileName);

        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    private void initX5Environment() {
        // Fallback: if X5 has not reported within two seconds, the web view is built anyway;
        // whichever of this and onViewInitFinished runs first sets x5Inited.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!x5Inited) {
                    x5Inited = true;
                    initWebView();
                }
            }
        }, 2000);

        // The SDK receives the application context, while the listener keeps only a weak link to
        // this activity.
        QbSdk.initX5Environment(AppConfig.getInstance().getContext().getApplicationContext(), new X5InitListener(this));
    }

    @Override
    protected void onDestroy() {
        // webView stays null when the activity finished before initWebView, so the teardown is
        // skipped in that case. removeAllViews on the parent detaches every child of the
        // container, not only the web view.
        if (null != webView) {
            ViewParent viewParent = webView.getParent();
            //无论webView是否在ViewGroup中，都有必要提前从ViewGroup中移除
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            //释放webView
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        // The base class is destroyed only after the web view has been released.
        super.onDestroy();
    }

    /**
     * Downloads are not fetched in the app: each non-empty URL is passed to a VIEW intent for
     * another app to handle.
     */
    private static class DownloadViewer implements DownloadListener {
        final WebJSActivity activity;

        DownloadViewer(WebJSActivity webJSActivity) {
            this.activity = webJSActivity;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can view this URL; ignore the download request.
                }
            }
        }
    }

    /**
     * Reports main-page failures to the activity and decides where each navigation goes.
     */
    private static class PageClient extends WebViewClient {
        final WebJSActivity activity;

        PageClient(WebJSActivity webJSActivity) {
            this.activity = webJSActivity;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Logger.d("WebJSActivity", "onPageStarted");
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Reject pages with an invalid certificate instead of trusting them
            sslErrorHandler.cancel();
            Logger.d("WebJSActivity", "onReceivedSslError");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Logger.d("WebJSActivity", "onPageFinished url = %s", url);
            // The error view follows pageLoadFailed, so a failure reported earlier in the same
            // load is still shown after the load finishes.
            if (this.activity.pageLoadFailed) {
                this.activity.showLoadError(true);
            } else {
                this.activity.showLoadError(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only errors for the main URL count; failing subresources leave the page visible.
            if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().equals(this.activity.mTargetUrl)) {
                this.activity.pageLoadFailed = true;
                this.activity.showLoadError(true);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().equals(this.activity.mTargetUrl)) {
                this.activity.pageLoadFailed = true;
                this.activity.showLoadError(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every branch means this client handles all navigation itself: web
            // links load in the same view, and any other scheme opens an app in a new task, with
            // failures only printed.
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("wss://")) {
                view.loadUrl(url);
            } else if (url.startsWith("bytedance://")) {
                WebJSActivity.handleBridgeUrl(this.activity, view, url);
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }
}
