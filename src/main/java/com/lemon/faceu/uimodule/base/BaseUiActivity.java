package com.lemon.faceu.uimodule.base;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.faceu.uimodule.R;

/**
 * An activity that can show a short tip with an icon over its window.
 */
public abstract class BaseUiActivity extends UiActivity {

    /** Shows tips with the icon iconId for a short moment. */
    public void showTips(int iconId, String tips) {
        TextView view = new TextView(this);
        view.setId(R.id.uimodule_tips);
        view.setText(tips);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.uimodule_tips_text));
        view.setBackgroundResource(R.drawable.uimodule_tips_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.uimodule_tips_padding);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
