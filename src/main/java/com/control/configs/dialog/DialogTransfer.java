package com.control.configs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;

/**
 * Asks the user to move to the app named by the remote config's transfer_app (a new version of
 * this app): Install opens its store page, Later closes the dialog.
 */
public class DialogTransfer extends Dialog {
    private final Activity activity;
    private final String packageName;

    public DialogTransfer(Activity activity, String packageName) {
        super(activity);
        this.activity = activity;
        this.packageName = packageName;
    }

    /**
     * Shows the dialog when the remote config switched it on and names a package other than this
     * app.
     */
    public static void showDialogUpdate(Activity activity) {
        String pack = PreferenUtils.getPackTransfer(activity);
        if (PreferenUtils.isOpenDialogUpdate(activity) && !TextUtils.isEmpty(pack)
                && !pack.equals(activity.getPackageName())) {
            new DialogTransfer(activity, pack).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ToolsAll.getIdLayout(activity, "dialog_transfer"));

        findViewById(ToolsAll.findViewId(activity, "btn_transfer_install")).setOnClickListener(v -> {
            ToolsAll.launchToMarketApp(activity, packageName);
            dismiss();
        });
        findViewById(ToolsAll.findViewId(activity, "btn_transfer_later")).setOnClickListener(v -> dismiss());
    }
}
