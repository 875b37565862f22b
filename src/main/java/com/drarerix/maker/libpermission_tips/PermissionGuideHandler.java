/*
 * Abstract base for a permission guide screen. Subclasses build the view in createView and update
 * it in refreshStatus, and they share this class's permission request and event reporting.
 * handleKeyDown consumes nothing unless overridden.
 */
package com.drarerix.maker.libpermission_tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lm.components.permission.PermissionHelper;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;

public abstract class PermissionGuideHandler {

    protected void requestPermission(Context context) {
        // Delegates the actual runtime request to the shared PermissionHelper singleton.
        PermissionHelper.INSTANCE.requestPermissions(context, false);
    }

    protected void reportEvent(String ev, HashMap<String, String> map) {
        // Sends the event name and key-value map to the data report manager for one fixed stats
        // platform.
        DataReportManager.getInstance().report(ev, map, StatsPltf.TOUTIAO);
    }

    /**
     * Returning false lets the hosting activity apply its default key behavior.
     */
    public boolean handleKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    abstract public View createView(Activity activity, Intent intent);

    abstract public void refreshStatus(Activity activity);
}
