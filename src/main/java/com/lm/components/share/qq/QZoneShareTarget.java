/*
 * IntentShareTarget for the QZone app: it supplies the package name and the
 * QZonePublishMoodActivity component to address, and adjustIntent leaves the intent unchanged.
 */
package com.lm.components.share.qq;

import android.content.ComponentName;
import android.content.Intent;

import com.lm.components.share.base.IntentShareTarget;

public class QZoneShareTarget extends IntentShareTarget {
    @Override
    protected ComponentName getComponentName() {
        return new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    @Override
    protected String getPackageName() {
        return "com.qzone";
    }

    @Override
    protected Intent adjustIntent(Intent sourceIntent) {
        return sourceIntent;
    }

}
