package com.drarerix.maker.business.mainpage;

import android.util.Log;

import java.util.Map;

class AttributionTracker$1 {
  final AttributionTracker tracker;

  AttributionTracker$1(AttributionTracker tracker) {
    this.tracker = tracker;
  }

  /**
   * Install conversion is ignored once an app-open attribution has arrived, so the app-open link
   * wins.
   */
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
    // Set before parsing, so later install callbacks are skipped even if parsing throws.
    tracker.attributionReceived = true;
    tracker.parseAppOpenAttribution(attrsMap);
  }
}
