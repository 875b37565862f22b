/*
 * Adapts LocationHelper to the EffectCallback interface. init creates the helper once, schedule
 * requests a location and forwards the located city to the callback, and release drops the helper.
 * schedule does nothing before init or after release, and permission requests are ignored.
 */
package com.drarerix.maker.core.camera;

import android.app.Activity;
import android.content.Context;

import com.drarerix.maker.core.deeplink.LocationHelper;
import com.drarerix.maker.decorate.callback.EffectCallback;
import com.drarerix.maker.decorate.callback.StringCallback;

public class DeeplinkDecorator implements EffectCallback {
  private LocationHelper deeplinkHelper;

  @Override public void init(Context context, Activity activity) {
    if (deeplinkHelper == null) {
      deeplinkHelper = new LocationHelper(context, activity);
    }
  }

  @Override public void schedule(long sysTime, StringCallback callback) {
    if (deeplinkHelper != null) {
      deeplinkHelper.requestLocation(sysTime, new LocationHelper.LocationCallback() {
        @Override public void onCityLocated(String city) {
          callback.onResult(city);
        }

        @Override public void onPermissionRequest() {

        }
      });
    }
  }

  @Override public void release() {
    deeplinkHelper = null;
  }
}
