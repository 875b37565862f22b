/*
 * An exit confirmation dialog that looks up its layout and buttons by resource name through
 * ToolsAll, against the activity it was built with.
 */
package com.control.configs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.control.configs.ToolsAll;

/**
 * Asks whether to leave the app: Exit closes the activity's task, Cancel closes the dialog.
 */
public class DialogExitApp extends Dialog {
    private final Activity activity;

    public DialogExitApp(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ToolsAll.getIdLayout(activity, "dialog_exit_app"));

        findViewById(ToolsAll.findViewId(activity, "btn_exit_yes")).setOnClickListener(v -> {
            dismiss();
            // finishAffinity closes this activity and every activity below it in the task with the
            // same affinity, not only the current screen.
            activity.finishAffinity();
        });
        findViewById(ToolsAll.findViewId(activity, "btn_exit_no")).setOnClickListener(v -> dismiss());
    }
}
