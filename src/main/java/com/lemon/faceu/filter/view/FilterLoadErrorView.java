/*
 * An overlay with three states: nothing shown, a spinner, or a retry text. Each state is set by
 * switching the visibility of the two views inflated from the layout. A tap on retry shows the
 * spinner, then asks the reload listener to reload. The spinner stays until the reloading code
 * calls showNormal or showError.
 */
package com.lemon.faceu.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lemon.faceu.libfilter.R;

/**
 * The overlay over the filter panel while the filters load, or after loading failed with a
 * retry tap that reloads them.
 */
public class FilterLoadErrorView extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView errorView;
    private FilterLoadContract.ReloadListener reloadListener;

    public FilterLoadErrorView(Context context) {
        this(context, null);
    }

    public FilterLoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this frame, so both views can be found by their ids just below.
        LayoutInflater.from(context).inflate(R.layout.layout_filter_load_error, this);
        loadingView = (ProgressBar) findViewById(R.id.pb_filter_loading);
        errorView = (TextView) findViewById(R.id.tv_filter_load_retry);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner appears even when no listener is set; it then stays until another
                // state is set.
                showLoading();
                if (reloadListener != null) {
                    reloadListener.resetBeautyData();
                }
            }
        });
    }

    public void setReloadListener(FilterLoadContract.ReloadListener listener) {
        this.reloadListener = listener;
    }

    public void showNormal() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Only the retry text changes colour; the spinner keeps its own look.
     */
    public void setFullScreenRatio(boolean isFullScreen) {
        errorView.setTextColor(isFullScreen ? Color.WHITE : Color.BLACK);
    }
}
