/*
 * Shows a one-button confirmation dialog that stretches to the full window width. The title,
 * content text and click listener are read from package-private fields when onCreate runs. They
 * must therefore be set before the dialog is first shown. The button forwards each tap to the
 * listener.
 */
package com.drarerix.maker.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;

public class ConfirmDialog extends Dialog {
    String mTitle;
    Button confirmButton;
    TextView titleView;
    TextView contentView;
    String contentText;
    String okText;
    String cancelText;
    /**
     * Receives this dialog and which = 0 on each OK tap. When null, taps do nothing, and this
     * class never dismisses the dialog on a tap.
     */
    DialogInterface.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass can override getContentLayout to change the layout, but the layout must still
        // contain the three view ids looked up below.
        setContentView(getContentLayout());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        confirmButton = (Button) findViewById(R.id.btn_confirm_dialog_ok);
        titleView = (TextView) findViewById(R.id.textview_confirm_dialog_title);
        contentView = (TextView) findViewById(R.id.textview_confirm_dialog_content);
        contentView.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ConfirmDialog.this, 0);
                }
            }
        });

        // The title is shown only when it is non-empty; otherwise the layout's own visibility for
        // it stays.
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setText(mTitle);
            titleView.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(contentText)){
            contentView.setText(contentText);
        }

        // Any earlier okText or cancelText is replaced here by the resource strings.
        okText= getContext().getString(R.string.str_ok);
        cancelText= getContext().getString(R.string.str_cancel);
        confirmButton.setText(okText);
    }

    public int getContentLayout() {
        return R.layout.layout_only_confirm_dialog;
    }

    protected ConfirmDialog(Context context) {
        super(context);
    }
}
