/*
 * Reads a launch Intent for a deeplink stored under "uri_cmd_full", either as a Parcelable Uri or
 * as a string. It keeps a DeeplinkHelper along with the link's target page and text in
 * IntentState, so the caller can dispatch later through openDeeplink. All parsing happens in the
 * constructor, so the getters reflect only that first intent. When no Uri is found, only
 * activity_index and is_from_internal are read.
 */
package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.AppStatus;

public class StartUpHelper {
    DeeplinkHelper deeplinkHelper;
    IntentState state = null;
    private Context mContext;

    protected class IntentState {
        int activityIndex;
        String targetPage;
        String targetUri;
        boolean fromInternal;
        boolean consumed;
    }

    public StartUpHelper(boolean fromcreate, Intent intent, Context mContext) {
        this.mContext = mContext;
        state = new IntentState();
        state.consumed = false;

        handleIntent(fromcreate, intent);
    }

    private void handleIntent(boolean fromcreate, Intent intent) {
        // An intent without extras leaves the state at its defaults: null page and uri, false
        // flags, and index 0.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // The Parcelable form is tried first; the string form is parsed only when that is absent.
        Uri uri = intent.getParcelableExtra("uri_cmd_full");
        if(uri == null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String fullUri = bundle.getString("uri_cmd_full");
                if (fullUri != null) {
                    uri = Uri.parse(fullUri);
                }
            }
        }

        int push_message_from = intent.getIntExtra("push_message_from", -1);
        boolean fromMaya = false;

        if(push_message_from == 10) {
            fromMaya = true;
        }

        // A found Uri is stored for later dispatch; the launch-status check before it only logs.
        if (uri != null) {
            if(!AppStatus.isLaunched() && !fromMaya){
                Logger.d("StartUpHelper", "message_from invalidate");
            } else if (!TextUtils.isEmpty(null)) {
                return;
            }
            storeDeeplink(uri);
        } else {
            // Only a call not made from creation takes activity_index, and the current value is
            // kept when the extra is absent.
            if (!fromcreate) {
                state.activityIndex = intent.getIntExtra("activity_index", state.activityIndex);
            }
        }

        state.fromInternal = intent.getBooleanExtra("is_from_internal", false);
    }

    private void storeDeeplink(Uri uri) {
        if (uri == null) {
            return;
        }
        deeplinkHelper = new DeeplinkHelper(uri);
        state.targetPage = deeplinkHelper.getTargetPage();
        state.targetUri = uri.toString();

    }

    /**
     * Does nothing when no deeplink was stored. The dispatch result is ignored, so there is no
     * fallback for an unhandled link.
     */
    public void openDeeplink(Activity activity, Fragment fragment) {
        if (activity == null || deeplinkHelper == null) {
            return;
        }
        deeplinkHelper.dispatch(activity);
    }

    public String getTargetPage() {
        return state.targetPage;
    }

    public String getTargetUri() {
        return state.targetUri;
    }

    public boolean isFromInternal() {
        return state.fromInternal;
    }


}
