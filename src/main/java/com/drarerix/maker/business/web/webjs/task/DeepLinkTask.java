/*
 * Opens an in-app deep link that a web page passes as the "deepLink" field of its JSON parameters.
 * parseParams2 stores the link, and execute reports the outcome to the listener before handing the
 * link to DeeplinkRouter. isSameTask returns false for every task, so no two of these tasks are
 * treated as duplicates.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.core.deeplink.DeeplinkRouter;

import org.json.JSONObject;

public class DeepLinkTask extends JsTask {
    String mUri;

    public DeepLinkTask(Activity activity, TaskListener taskListener) {
        super(activity, taskListener);
    }

    @Override
    public void execute() {
        // Success is reported only when a link was parsed and the activity is still alive, and it
        // is reported before DeeplinkRouter.open runs.
        if (mUri != null && mActivity != null && !mActivity.isFinishing()) {
            if (listener != null) {
                listener.onTaskResult(true, this);
            }
            DeeplinkRouter.open(mActivity, mUri);
        } else {
            if (listener != null) {
                listener.onTaskResult(false, this);
            }
        }
    }

    @Override
    public void parseParams2(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // getString throws when the key is missing, and the catch then leaves mUri null, so a
            // later execute reports false.
            mUri = json.getString("deepLink");
        } catch (Exception e) {
            Logger.e("DeepLinkExTask", "parse DeepLinkExParams exception", e);
            mUri = null;
        }
    }

    @Override
    public void cancelTask() {

    }

    @Override
    public boolean isSameTask(JsTask task) {
        if (!(task instanceof DeepLinkTask)) {
            return false;
        }
        return false;
    }

    @Override
    public int getTaskType() {
        return 8;
    }
}
