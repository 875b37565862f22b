/*
 * Shows a full-screen confirm dialog on a transparent background, with an optional title, a
 * content text and two buttons, and reports the choice through setResult before finishing.
 * initView finds the views, wires the click listeners and fills the texts from the fragment
 * arguments "title" and "content". OK sets result -1 and cancel sets 0, and each is followed by
 * finish().
 */
package com.drarerix.maker.core.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.facade.R;

public class ConfirmDialogFragment extends com.lemon.faceu.uimodule.base.FullScreenFragment {
    private RelativeLayout dialogRoot;
    private TextView cancelButton;
    private TextView okButton;
    private TextView titleView;
    private TextView contentView;

    /**
     * Registering an empty listener makes the dialog root clickable, so taps on the dialog body
     * are consumed without confirming or closing.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result 0 marks cancel, and OK uses -1, so callers tell the two buttons apart by this
            // code.
            setResult(0);
            finish();
        }
    };

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(-1);
            finish();
        }
    };

    @Override
    protected int getBackgroundColor() {
        return R.color.transparent;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.layout_title_content_dialog;
    }

    @Override
    protected void initView(View root, Bundle bundle) {
        dialogRoot = root.findViewById(R.id.rl_add_user_plan_dialog);
        cancelButton = root.findViewById(R.id.btn_confirm_dialog_cancel);
        okButton = root.findViewById(R.id.btn_confirm_dialog_ok);

        titleView = root.findViewById(R.id.textview_confirm_dialog_title);
        contentView = root.findViewById(R.id.textview_confirm_dialog_content);

        dialogRoot.setOnClickListener(rootClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        okButton.setOnClickListener(okClickListener);

        // Without arguments, both texts keep their layout values. Appending "" keeps title and
        // content non-null for setText, and the title view is made visible only when the resulting
        // string is non-empty.
        if (getArguments() != null) {
            String title = getArguments().getString("title") + "";
            String content = getArguments().getString("content") + "";
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            contentView.setText(content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This branch records the cancel result and consumes the event without calling finish().
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            setResult(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected String getName() {
        return "ConfirmDialogFragment";
    }
}
