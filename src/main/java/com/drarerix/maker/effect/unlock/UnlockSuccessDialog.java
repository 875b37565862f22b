/*
 * Shows the unlock popup as a centred vertical column, built in code, of a picture, a title, a
 * text and a button. Each setter fills one of these views, and any of them can be called before or
 * after the dialog is shown. Tapping the button closes the dialog and then tells the listener.
 */
package com.drarerix.maker.effect.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.image.FuImageView;

/**
 * The popup telling the user a sticker is unlocked: picture, title, text and a button that
 * closes it.
 */
public class UnlockSuccessDialog extends Dialog {

    /**
     * Square of 200 dp; its visibility depends on the url given to setImageUrl.
     */
    private final FuImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView buttonView;
    /**
     * Null until setOnConfirmListener is called; a tap then only closes the dialog.
     */
    private OnConfirmListener confirmListener;

    /** Told when the button is tapped. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public UnlockSuccessDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new FuImageView(activity);
        // Converts 200 dp to pixels and truncates: a density of 2.625 gives 525 px, and 1.5 gives
        // 300.
        int size = (int) (200 * activity.getResources().getDisplayMetrics().density);
        root.addView(imageView, new LinearLayout.LayoutParams(size, size));
        titleView = new TextView(activity);
        root.addView(titleView);
        contentView = new TextView(activity);
        root.addView(contentView);
        buttonView = new TextView(activity);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already closing when
                // onConfirm is called.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        root.addView(buttonView);
        setContentView(root);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTextContent(String text) {
        contentView.setText(text);
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    /** Shows the picture at the url; without one the picture is hidden. */
    public void setImageUrl(String url) {
        // TextUtils.isEmpty is true for both null and "", so either value hides the picture.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            // The picture is made visible again because an earlier empty url may have hidden it.
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(url);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
