package com.lm.components.share.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * A platform reached by sending the share intent straight to one of its activities.
 */
public abstract class IntentShareTarget {

    protected abstract ComponentName getComponentName();

    protected abstract String getPackageName();

    protected abstract Intent adjustIntent(Intent sourceIntent);

    /**
     * Points the intent at the platform's activity and starts it.
     */
    public void share(Activity activity, Intent intent) {
        intent.setPackage(getPackageName());
        intent.setComponent(getComponentName());
        activity.startActivity(adjustIntent(intent));
    }
}
