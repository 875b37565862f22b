/*
 * Turns attribution callbacks into in-app navigation through DeeplinkRouter. ConversionListener
 * forwards the callbacks; an app-open attribution sets attributionReceived, after which install
 * conversions are skipped, and either path opens a deeplink in the activity given to init. init
 * must run before any callback, since both parsers use mActivity and the app-open path posts on
 * mUiHandler.
 */
package com.drarerix.maker.business.mainpage;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.drarerix.maker.core.deeplink.DeeplinkRouter;

import java.util.Map;

public class AttributionTracker {
  private Activity mActivity;
  /**
   * Last install deeplink opened, so a repeated conversion with the same af_dp does not navigate
   * twice.
   */
  private String lastAfDeepLinkUrl = "";
  boolean attributionReceived;
  private Handler mUiHandler;

  public void init(Activity activity) {
    mActivity = activity;
    // Handler() binds to the looper of the thread calling init.
    mUiHandler = new Handler();
  }

  final void parseInstallConversion(Map<String, String> attrsMap) {
    try {
      Log.i("AnalyticsWrapper", "parseInstallConversion");
      // Boolean.parseBoolean is true only for "true" in any letter case; a missing key gives false
      // and skips the jump.
      if (Boolean.parseBoolean(attrsMap.get("is_first_launch"))) {
        String afDeepLinkUrl = attrsMap.get("af_dp");
        if (!afDeepLinkUrl.equals(lastAfDeepLinkUrl)) {
          Log.i("AnalyticsWrapper", "first launch app, ready to jump deeplink, afDeepLinkUrl = " + afDeepLinkUrl);
          DeeplinkRouter.open(mActivity, afDeepLinkUrl);
          lastAfDeepLinkUrl = afDeepLinkUrl;
        } else {
          Log.i("AnalyticsWrapper", "first launch app, deeplink url is same as mLastAfDeepLinkUrl, ignore it");
        }
      }
      for (String key : attrsMap.keySet()) {
        Log.i("AnalyticsWrapper", "attribute: " + key + " = " + attrsMap.get(key));
      }
    } catch (Exception e) {
      Log.e("AnalyticsWrapper", "parseAfData error, " + e);
    }
  }

  final void parseAppOpenAttribution(Map<String, String> attrsMap) {
    try {
      Log.i("AnalyticsWrapper", "parseAppOpenAttribution");
      StringBuilder uriBuilder = new StringBuilder();
      if (attrsMap.containsKey("scheme")) {
        uriBuilder.append(attrsMap.get("scheme"));
      }
      uriBuilder.append("://");
      if (attrsMap.containsKey("host")) {
        uriBuilder.append(attrsMap.get("host"));
      }
      if (attrsMap.containsKey("path")) {
        uriBuilder.append(attrsMap.get("path"));
      }
      uriBuilder.append("?");
      int i = 0;
      for (String key : attrsMap.keySet()) {
        Log.i("AnalyticsWrapper", "attribute: " + key + " = " + attrsMap.get(key));
        if (!key.equals("scheme") && !key.equals("host") && !key.equals("path")) {
          // i counts appended pairs, so only pairs after the first get a leading "&".
          if (i == 0) {
            uriBuilder.append(key);
            uriBuilder.append("=");
            uriBuilder.append(attrsMap.get(key));
          } else {
            uriBuilder.append("&");
            uriBuilder.append(key);
            uriBuilder.append("=");
            uriBuilder.append(attrsMap.get(key));
          }
          i++;
        }
      }
      Log.i("AnalyticsWrapper", "parseAppOpenAttribution->parsed uri = " + uriBuilder.toString());
      // Navigation waits 500 ms on the looper bound in init.
      mUiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          DeeplinkRouter.open(AttributionTracker.this.mActivity, uriBuilder.toString());
        }
      }, 500);
    } catch (Exception e) {
      Log.e("AnalyticsWrapper", "parseAppOpenAttribution error, " + e);
    }
  }

  static class ConversionListener {
    final AttributionTracker tracker;

    ConversionListener(AttributionTracker tracker) {
      this.tracker = tracker;
    }

    public void onInstallCallback(Map<String, String> attrsMap) {
      Log.i("AnalyticsWrapper", "onInstallCallback");
      if (!tracker.attributionReceived) {
        tracker.parseInstallConversion(attrsMap);
      }
    }

    public void onInstallFailed(String errorMessage) {
    }

    public void onAppOpenFailed(String errorMessage) {
    }

    public void onAppOpenAttribution(Map<String, String> attrsMap) {
      Log.i("AnalyticsWrapper", "onAppOpenAttribution");
      tracker.attributionReceived = true;
      tracker.parseAppOpenAttribution(attrsMap);
    }
  }
}
