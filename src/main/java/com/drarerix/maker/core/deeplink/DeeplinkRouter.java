/*
 * Gives code elsewhere entry points that parse a URL string and hand it to DeeplinkHelper. open
 * dispatches any link and swallows exceptions. openH5Page records where the user entered from,
 * then dispatches only links that resolve to the H5 page, that is, web links with a non-empty url
 * parameter.
 */
package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.sdk.utils.Logger;

/**
 * 对外界集中调用的deeplink hook
 */
public class DeeplinkRouter {
    public static void open(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            DeeplinkHelper helper = new DeeplinkHelper(Uri.parse(url));
            // The dispatch result is ignored, so unlike FuCoreDeeplinkActivity there is no
            // main-page fallback here.
            helper.dispatch(activity);
        } catch (Exception e) {
            Logger.d("DeeplinkRouter", e.getMessage());
        }
    }

    public static void openH5Page(Activity activity, String url, int from){
        if(activity == null|| TextUtils.isEmpty(url)){
            return;
        }
        // The enter-from value is recorded before the H5 check, so it is set even when the link is
        // not opened.
        CameraPreviewCapture.getInstance().setEnterFrom(from);
        Uri uri = Uri.parse(url);
        DeeplinkHelper helper = new DeeplinkHelper(uri);
        String target = helper.getTargetPage();
        if(!DeeplinkParser.DeepLinkPage.H5.getPage().equals(target)){
            return;
        }
        helper.dispatch(activity);
    }
}
