/*
 * Base type for tasks started by a web page's JS bridge. A subclass is built with an activity and
 * a TaskListener, receives the raw JSON parameter string through parseParams2, and then runs
 * execute. It reports back either through onTaskResult, which carries a plain outcome, or through
 * onJsResult, which carries a payload for a named JS function with its callback context. Shared
 * helpers cover main-thread posting, bracketed-list parsing, toasts and share-tag mapping.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lemon.faceu.facade.R;
import com.lm.components.utils.ToastUtils;
import com.lm.share.pojo.ShareAppType;
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext;

import org.json.JSONObject;

public abstract class JsTask {
    Activity mActivity;

    TaskListener listener;

    JsTask(Activity activity, TaskListener taskListener) {
        this.mActivity = activity;
        this.listener = taskListener;
    }

    public abstract void parseParams2(String params);

    public abstract void execute();

    public abstract void cancelTask();

    /**
     * Runs r inline when already on the main looper; otherwise it posts r, so r may run after this
     * call returns.
     */
    void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(r);
        }
    }

    public abstract int getTaskType();

    public abstract boolean isSameTask(JsTask task);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The length check above 2 makes "[]" return null rather than one empty entry. "[a,b]" gives
     * "a" and "b", but the outer characters are removed whether or not they are brackets.
     */
    public String[] parseArgs(String arg) {
        if (!TextUtils.isEmpty(arg) && arg.length() > 2) {
            String args = arg.substring(1, arg.length() - 1);
            return args.split(",");
        } else {
            return null;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public interface TaskListener {
        void onTaskResult(boolean isSuccess, JsTask task);

        void onJsResult(String functionName, JSONObject resultJson, BridgeCallbackContext callbackContext);
    }

    protected void showPicFailedToast() {
        showToastRes(R.string.str_share_pic_failed);
    }

    protected void showNoNetToast() {
        showToastRes(R.string.str_share_pic_no_net);
    }

    protected void showToastRes(int res) {
        showToast(mActivity.getString(res));
    }

    /**
     * Toasts shown through these helpers use the long duration and the task's activity.
     */
    protected void showToast(String message) {
        ToastUtils.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only "toutiao" maps to a platform; every other tag, and null, gives null.
     */
    protected ShareAppType parseShareAppType(String shareTag) {
        if (shareTag == null) {
            return null;
        }
        switch (shareTag) {
            case "toutiao":
                return ShareAppType.NEWS_ARTICLE;
        }
        return null;
    }
}
