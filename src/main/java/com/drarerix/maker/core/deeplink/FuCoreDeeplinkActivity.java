/*
 * Acts as an invisible trampoline activity. It takes a Uri from the intent data, or from an
 * "open_url" extra, and dispatches it through DeeplinkHelper. When dispatch reports false, it
 * opens the main page instead. Every path through onCreate ends in finish, so the activity never
 * stays on screen.
 */
package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.maya_faceu_android.router.IRouterProvider;
import com.android.maya_faceu_android.router.RouterProvider;
import com.lemon.faceu.sdk.utils.Logger;
import my.maya.android.sdk.service_seek.ServiceLocator;

public class FuCoreDeeplinkActivity extends Activity {
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("FuCoreDeeplinkActivity", "onCreate");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of zero makes the window invisible for its short life before finish.
        lp.alpha = 0;
        getWindow().setAttributes(lp);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.d("FuCoreDeeplinkActivity", "null intent , return");
            if(!isFinishing()){
                finish();
            }
            return;
        }

        mUri = extractUri(intent);
        if (mUri == null) {
            Logger.d("FuCoreDeeplinkActivity", "nulll uri, return");
            if(!isFinishing()){
                finish();
            }
            return;
        }

        routeDeeplink();
        Logger.d("FuCoreDeeplinkActivity", "onCreate end");
        finish();
    }

    /**
     * The intent data takes priority; the "open_url" extra is read only when there is no data. If
     * neither is present, the result is null.
     */
    private Uri extractUri(Intent intent) {
        Uri uri = null;

        if (intent != null) {
            uri = intent.getData();
            if (uri == null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String openUrl = bundle.getString("open_url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        uri = Uri.parse(openUrl);
                    }
                }
            }
        }
        return uri;
    }

    private void routeDeeplink() {
        DeeplinkHelper deeplinkHelper = new DeeplinkHelper(mUri);
        // On an unhandled link the main page opens with a null bundle, without the
        // "app_invalid_notify" flag that UnknownParser sets.
        if (!deeplinkHelper.dispatch(FuCoreDeeplinkActivity.this)) {
            RouterProvider routerService = (RouterProvider) ServiceLocator.getService(IRouterProvider.class);
            if (routerService != null && routerService.getRouter() != null) {
                routerService.getRouter().startMainPage(this, null);
            }
        }
    }
}
