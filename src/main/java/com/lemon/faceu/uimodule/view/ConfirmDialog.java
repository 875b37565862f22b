/*
 * Builds its layout in code: a centred box holding the message and two equal-width buttons, over a
 * dimmed frame that covers the parent page. Each button stores its result code and closes the
 * page, so a parent that opened it with showDialog gets that code in onFragmentResult. The text
 * fields must be set before the view is created, because initView reads them only once.
 */
package com.lemon.faceu.uimodule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;
import com.lemon.faceu.uimodule.base.UiFragment;

/**
 * A confirm dialog shown as a child page: the message with a negative and a positive button; the
 * positive one answers Activity.RESULT_OK, the negative one (and back, when cancelable)
 * RESULT_CANCELED.
 */
public class ConfirmDialog extends UiFragment {

    /**
     * Read only in initView; setting them after the view exists does not change what is shown.
     */
    private String content;
    private String positiveText;
    private String negativeText;
    private boolean cancelable = true;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    /** Whether back closes the dialog as a cancel. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Fills the whole page frame; because that frame is clickable, taps outside the box neither
     * reach the page underneath nor close the dialog.
     */
    @Override
    protected int getBackgroundColor() {
        return R.color.uimodule_dialog_dim;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // The cast holds because this class keeps the default content layout of 0, so the content
        // view is the page's own FrameLayout.
        FrameLayout frame = (FrameLayout) root;
        int padding = getResources().getDimensionPixelSize(R.dimen.uimodule_dialog_padding);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundResource(R.drawable.uimodule_dialog_bg);
        box.setPadding(padding, padding, padding, padding);

        TextView contentView = new TextView(getContext());
        contentView.setId(R.id.uimodule_dialog_content);
        contentView.setText(content);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(15);
        contentView.setTextColor(getResources().getColor(R.color.uimodule_dialog_content));
        contentView.setPadding(0, 0, 0, padding);
        box.addView(contentView);

        LinearLayout buttons = new LinearLayout(getContext());
        TextView negative = newButton(R.id.uimodule_dialog_cancel, negativeText, R.color.uimodule_dialog_cancel,
                Activity.RESULT_CANCELED);
        TextView positive = newButton(R.id.uimodule_dialog_confirm, positiveText, R.color.uimodule_dialog_confirm,
                Activity.RESULT_OK);
        // A width of 0 with weight 1 each splits the row evenly between the two buttons.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        box.addView(buttons);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = padding;
        params.rightMargin = padding;
        frame.addView(box, params);
    }

    private TextView newButton(int id, String text, int colorRes, final int result) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(getResources().getColor(colorRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be stored before finish, because closing hands resultCode to the
                // parent right away; a second tap does nothing, since finishing stops a repeated
                // close.
                setResult(result);
                finish();
            }
        });
        return button;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows back so the dialog stays. Otherwise the base class closes it with the unchanged
        // result code 0, which equals RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
