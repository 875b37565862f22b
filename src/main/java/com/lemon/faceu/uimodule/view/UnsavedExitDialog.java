/*
 * Builds a dialog without a title bar in code: a vertical panel holding a hidden title, the
 * message, and a row with cancel and confirm buttons of equal width. Each button calls its
 * DialogInterface listener with this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. With no
 * listener set, a button dismisses the dialog itself; once a listener is set, closing the dialog
 * is up to that listener. The setters only change text, listeners, visibility or window size.
 */
package com.lemon.faceu.uimodule.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;

/**
 * A two-button question dialog (for example "leave without saving?"): an optional title, the
 * message, a cancel and a confirm button, each handing the dialog to its listener.
 */
public class UnsavedExitDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public UnsavedExitDialog(Context context) {
        super(context);
        // Has to come before setContentView below, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One padding value is used around the panel and above and below the message, and it is
        // halved for the buttons.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.uimodule_dialog_padding);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.uimodule_dialog_bg);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setId(R.id.uimodule_dialog_title);
        titleView.setTextColor(context.getResources().getColor(R.color.uimodule_dialog_title));
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        // GONE takes no space, so until setTitleText is called the message sits at the top of the
        // panel.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setId(R.id.uimodule_dialog_content);
        contentView.setTextColor(context.getResources().getColor(R.color.uimodule_dialog_content));
        contentView.setTextSize(15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, padding, 0, padding);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = newButton(context, R.id.uimodule_dialog_cancel, R.color.uimodule_dialog_cancel);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = newButton(context, R.id.uimodule_dialog_confirm, R.color.uimodule_dialog_confirm);
        confirmButton.setText(android.R.string.ok);
        // Width 0 with weight 1 each splits the row equally, for example 300 px each in a 600 px
        // row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    // The dialog does not dismiss after calling the listener, so the listener must
                    // dismiss it if the dialog should close.
                    cancelListener.onClick(UnsavedExitDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Same rule as cancel: a set listener replaces the automatic dismiss.
                    confirmListener.onClick(UnsavedExitDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    private static TextView newButton(Context context, int id, int colorRes) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(context.getResources().getColor(colorRes));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.uimodule_dialog_padding);
        // Half the dialog padding goes above and below the label, for example 16 px each when the
        // padding is 32 px.
        button.setPadding(0, padding / 2, 0, padding / 2);
        return button;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // Setting any title reveals the title view, even when the text is empty.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    /** Lays the shown dialog out across the screen's width, its height fitting the content. */
    public void applyLayout() {
        // Overrides the dialog theme's default window width; the wrap_content height follows the
        // panel, so a shown title or a longer message makes it taller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows or hides the cancel button, for a dialog that only informs. */
    public void setCancelVisibility(int visibility) {
        // With View.GONE, the confirm button's weight gives it the whole row; View.INVISIBLE keeps
        // the empty half.
        cancelButton.setVisibility(visibility);
    }
}
