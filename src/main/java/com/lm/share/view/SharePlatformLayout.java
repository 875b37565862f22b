/*
 * Builds one text button per platform, labelled with its display string, and each button passes
 * its platform to the listener. ChooseShareLayout forwards the click, then calls
 * setItemsEnabled(true) from its onResume to unlock the row.
 */
package com.lm.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.share.R;
import com.lm.share.pojo.ShareAppType;

/**
 * A row of platform buttons. A click picks the platform and locks the row until
 * {@link #setItemsEnabled} unlocks it, so one tap starts one share.
 */
public class SharePlatformLayout extends LinearLayout {
    private OnShareItemClickListener listener;

    public SharePlatformLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SharePlatformLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors force a horizontal row, overriding any orientation given in the XML
        // attributes.
        setOrientation(HORIZONTAL);
    }

    public void setShareAppTypes(ShareAppType[] types) {
        // Old buttons go first, so each call replaces the row; null leaves the row empty.
        removeAllViews();
        if (types == null) {
            return;
        }
        for (final ShareAppType type : types) {
            TextView item = new TextView(getContext());
            item.setText(type.getNameRes());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xFF333333);
            item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_ic_platform, 0, 0);
            item.setTag(type);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row locks before the listener runs, and even when there is no listener,
                    // so a quick second tap is ignored; nothing in this class unlocks it.
                    setItemsEnabled(false);
                    if (listener != null) {
                        listener.onShareItemClick(type);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally: four platforms in a 400 px row get 100
            // px each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    void setItemsEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Told which platform the user tapped.
     */
    public interface OnShareItemClickListener {
        void onShareItemClick(ShareAppType appType);
    }
}
