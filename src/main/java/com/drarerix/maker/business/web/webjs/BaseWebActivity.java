package com.drarerix.maker.business.web.webjs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarerix.maker.business.web.webjs.bridge.BridgeBizHelper;
import com.drarerix.maker.common.events.ShareOptionEvent;
import com.lemon.faceu.facade.R;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Screen frame of the in-app web pages: title bar, progress bar, error view with retry, the share
 * button the page can toggle, bottom panels, and the sender that answers the page's bridge calls.
 */
public abstract class BaseWebActivity extends AppCompatActivity {
    protected String mTargetUrl;
    /** Answers the page's bridge calls; its type says which kind of page this is. */
    protected JsCallbackSender titleBar = new JsCallbackSender();
    protected ProgressBar progressBar;
    protected TextView titleView;
    protected boolean isPanelAnimating;

    private View closeView;
    private View shareView;
    private View errorView;
    private View maskView;
    private boolean panelShowing;
    /** The answers of the page this one was opened from, given back when this one closes. */
    private Function3<String, JSONObject, String, Unit> openerCallback;

    private final EventListener shareOptionListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            boolean show = false;
            try {
                show = new JSONObject(((ShareOptionEvent) event).getOptions()).optBoolean("isShow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        openerCallback = JsDispatcher.Companion.getInstance().getCallback();
        JsDispatcher.Companion.getInstance().setCallback(titleBar);
        EventCenter.getInstance().register("ShareOptionEvent", shareOptionListener);
        initViews((FrameLayout) findViewById(R.id.web_base_view), savedInstanceState);
        initListeners();
    }

    protected void initViews(FrameLayout mBaseView, Bundle savedInstanceState) {
        progressBar = (ProgressBar) mBaseView.findViewById(R.id.web_progress_bar);
        titleView = (TextView) mBaseView.findViewById(R.id.web_title_tv);
        closeView = mBaseView.findViewById(R.id.web_close_btn);
        shareView = mBaseView.findViewById(R.id.web_share_btn);
        errorView = mBaseView.findViewById(R.id.web_error_layout);
        maskView = mBaseView.findViewById(R.id.web_panel_mask);
    }

    protected void initListeners() {
        findViewById(R.id.web_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.web_retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(true);
            }
        });
        maskView.setOnClickListener(createBackClickListener());
    }

    protected abstract void onBackClick();

    protected abstract void onRetryClick();

    /** The listener of the dim mask behind a bottom panel. */
    protected abstract View.OnClickListener createBackClickListener();

    /** Shows the close button once the page has a history to go back through. */
    protected void setCanGoBack(boolean canGoBack) {
        closeView.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    public void showLoadError(boolean pageLoadFailed) {
        errorView.setVisibility(pageLoadFailed ? View.VISIBLE : View.GONE);
    }

    /** Opens (with the page's share content) or closes the share panel. */
    public void showPanel(boolean show) {
        panelShowing = show;
        if (show) {
            JsDispatcher.Companion.getInstance().startClientShare(this);
        } else {
            BridgeBizHelper.INSTANCE.dismissBridgeDialog();
        }
    }

    protected boolean isPanelShowing() {
        return panelShowing;
    }

    /** Slides a bottom panel of the given height in or out over the dim mask. */
    protected void animatePanel(final boolean show, int height, final View panel) {
        isPanelAnimating = true;
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        panel.setVisibility(View.VISIBLE);
        if (show) {
            panel.setTranslationY(height);
        }
        panel.animate().translationY(show ? 0 : height).withEndAction(new Runnable() {
            @Override
            public void run() {
                isPanelAnimating = false;
                if (!show) {
                    panel.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().unregister("ShareOptionEvent", shareOptionListener);
        JsDispatcher.Companion.getInstance().detach();
        if (openerCallback != null) {
            JsDispatcher.Companion.getInstance().setCallback(openerCallback);
        }
        super.onDestroy();
    }
}
