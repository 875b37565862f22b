/*
 * Callback contract for an effect that is set up with a context and activity, released, and
 * scheduled by time.
 */
package com.drarerix.maker.decorate.callback;

import android.app.Activity;
import android.content.Context;

public interface EffectCallback {
    void init(Context context, Activity activity);

    void release();

    void schedule(long timeMs, StringCallback identifyCallback);
}
