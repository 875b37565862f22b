package com.control.configs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;
import com.lemon.faceu.contants.UrlHostManagerV2;

/**
 * The privacy policy notice of the first open: the link opens the policy page, Accept records
 * that the app has been opened and closes the notice. Only Accept closes it.
 */
public class DialogPolicy extends Dialog {
    private final Activity activity;

    public DialogPolicy(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ToolsAll.getIdLayout(activity, "dialog_policy"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(ToolsAll.findViewId(activity, "txt_policy_link")).setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHostManagerV2.PRIVACY_URL))));
        findViewById(ToolsAll.findViewId(activity, "btn_policy_accept")).setOnClickListener(v -> {
            PreferenUtils.setFirstOpen(activity, false);
            dismiss();
        });
    }
}
