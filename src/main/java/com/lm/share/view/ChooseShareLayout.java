package com.lm.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lm.share.R;
import com.lm.share.pojo.ShareAppType;

/**
 * The share panel: a title over the platform row. It remembers the platform last tapped and tells
 * its listener when it is shown or hidden.
 */
public class ChooseShareLayout extends FrameLayout {
    private final View titleView;
    private final SharePlatformLayout platformLayout;
    private ShowStateChangeListener showStateChangeListener;
    private ShareAppType shareType;

    public ChooseShareLayout(Context context) {
        this(context, null);
    }

    public ChooseShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.share_choose_layout, this, true);
        titleView = findViewById(R.id.share_title);
        platformLayout = (SharePlatformLayout) findViewById(R.id.share_platform_layout);
    }

    public void setShareAppTypes(ShareAppType... types) {
        platformLayout.setShareAppTypes(types);
    }

    public void setOnShareItemClickLsn(final SharePlatformLayout.OnShareItemClickListener listener) {
        platformLayout.setOnShareItemClickListener(new SharePlatformLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareAppType appType) {
                shareType = appType;
                listener.onShareItemClick(appType);
            }
        });
    }

    public void setShowStateChangeLsn(ShowStateChangeListener listener) {
        showStateChangeListener = listener;
    }

    /** The platform last tapped, null before any. */
    public ShareAppType getShareType() {
        return shareType;
    }

    public void setShowTitle(boolean showTitle) {
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
    }

    public int getShareLayoutHeight() {
        return getHeight();
    }

    public void show() {
        setVisibility(VISIBLE);
        if (showStateChangeListener != null) {
            showStateChangeListener.onShowStateChanged(true);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (showStateChangeListener != null) {
            showStateChangeListener.onShowStateChanged(false);
        }
    }

    /**
     * Unlocks the platform row after a share was started or given up.
     */
    public void onResume() {
        platformLayout.setItemsEnabled(true);
    }

    /**
     * Told when the panel is shown or hidden.
     */
    public interface ShowStateChangeListener {
        void onShowStateChanged(boolean show);
    }
}
