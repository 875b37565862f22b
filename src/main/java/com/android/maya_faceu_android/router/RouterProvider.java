package com.android.maya_faceu_android.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import my.maya.android.sdk.service_annotation.ServiceImpl;

/**
 * The app's router: opens the camera screen with a deep link's extras. The main page of a link is the
 * camera too, which reads the extras (an unknown link's upgrade check among them).
 */
@ServiceImpl(IRouterProvider.class)
public class RouterProvider implements IRouterProvider {
    private final Router router = new Router();

    @Override
    public Router getRouter() {
        return router;
    }

    /** Starts the main screens; a screen already on top gets the new intent instead of a second copy. */
    public static class Router {
        private static final String CAMERA_PAGE = "com.drarerix.maker.ActivitySMain";
        private static final String MAIN_PAGE = "com.drarerix.maker.ActivitySMain";

        public void startCameraPage(Activity activity, Bundle extras) {
            start(activity, CAMERA_PAGE, extras);
        }

        public void startMainPage(Activity activity, Bundle extras) {
            start(activity, MAIN_PAGE, extras);
        }

        private void start(Activity activity, String page, Bundle extras) {
            Intent intent = new Intent();
            intent.setClassName(activity, page);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        }
    }
}
