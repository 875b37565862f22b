/*
 * IntentShareTarget for the QQ app: it supplies the package name and the JumpActivity component to
 * address, and adjustIntent leaves the intent unchanged.
 */
package com.lm.components.share.qq;

import android.content.ComponentName;
import android.content.Intent;

import com.lm.components.share.base.IntentShareTarget;

public class QQShareTarget extends IntentShareTarget {
    @Override
    protected ComponentName getComponentName() {
        return new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mobileqq";
    }

    @Override
    protected Intent adjustIntent(Intent sourceIntent) {
        return sourceIntent;
    }
}
