/*
 * Shows a two-button confirmation that names the chosen platform, for a picture share or a link
 * share, and turns the user's answer into one ShareDialogCallback call. Both public methods only
 * choose the message and share the same dialog code.
 */
package com.lm.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lm.share.pojo.ShareAppType;

/**
 * The confirmation shown before the app leaves for the chosen platform.
 */
public class ShareDialogHelper {

    /**
     * Asks to share the picture to the platform.
     */
    public static void show(Activity activity, ShareAppType appType, ShareDialogCallback callback) {
        showDialog(activity, appType, R.string.share_dialog_image, callback);
    }

    /**
     * Asks to share the page link to the platform.
     */
    public static void showUrlShareDialog(Activity activity, ShareAppType appType, ShareDialogCallback callback) {
        showDialog(activity, appType, R.string.share_dialog_link, callback);
    }

    /**
     * The callback is called without a null check, so it must not be null.
     */
    private static void showDialog(Activity activity, final ShareAppType appType, int messageRes,
                                   final ShareDialogCallback callback) {
        // The platform's display name is passed as a format argument to the message resource, so
        // each message must take it.
        String name = activity.getString(appType.getNameRes());
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(messageRes, name))
                .setPositiveButton(R.string.share_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming hands back the same platform the dialog was opened for.
                        callback.onSelected(appType);
                    }
                })
                .setNegativeButton(R.string.share_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without a button, by the back key or a touch
                        // outside it, ends in onCancel just like the cancel button, so callers see
                        // one outcome for both.
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Told whether the user went on to the platform or backed out.
     */
    public interface ShareDialogCallback {
        void onSelected(ShareAppType appType);

        void onCancel();
    }
}
