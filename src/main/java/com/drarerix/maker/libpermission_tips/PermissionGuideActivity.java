/*
 * Hosts the permission guide screen. onCreate builds a PermissionGuideView and uses the view it
 * returns as content, finishing at once if there is none. Each resume and each activity result
 * re-run refreshStatus, so grant changes made elsewhere are picked up and the handler can finish
 * the activity. Key presses go to the handler first.
 */
package com.drarerix.maker.libpermission_tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

public class PermissionGuideActivity extends Activity {

    /**
     * True between a resume and a finish. onPause leaves it unchanged.
     */
    static boolean sResumed;
    private PermissionGuideHandler guide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide = new PermissionGuideView();

        // The intent carries the requested permissions and flags that the handler reads once here.
        View contentView = guide.createView(this, getIntent());
        // With no view the activity finishes before any content is set.
        if (null == contentView) {
            finish();
            return;
        }
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks grants on every return to the foreground, for example after the system
        // permission dialog closes.
        guide.refreshStatus(this);
        sResumed = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, so it reads false once the guide is closing.
        sResumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        guide.refreshStatus(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default key handling runs only when the handler does not consume the key.
        return guide.handleKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
