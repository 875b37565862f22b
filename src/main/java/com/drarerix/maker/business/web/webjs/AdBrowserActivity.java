/*
 * Shows an ad page inside the app. start() packs fragment arguments and an optional title into an
 * intent, and initFragment unpacks them into an AdBrowserFragment placed in the web view
 * container. An AdBrowserChromeClient drives the progress bar, the back state and the title. Back
 * navigation walks the fragment's web history before finishing, and activity results are passed on
 * to the chrome client.
 */
package com.drarerix.maker.business.web.webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lemon.faceu.facade.R;

public class AdBrowserActivity extends BaseWebActivity {

    private AdBrowserFragment adFragment;
    private AdBrowserChromeClient adChromeClient;
    private String mTitle;

    /**
     * The arguments are nested under "BUNDLE_EXTRA" and become the fragment's arguments; a
     * non-empty "TITLE_EXTRA" replaces every page title the web view reports.
     */
    public static void start(Context context, Bundle arguments, String title) {
        Intent intent = new Intent(context, AdBrowserActivity.class);
        intent.putExtra("BUNDLE_EXTRA", arguments);
        intent.putExtra("TITLE_EXTRA", title);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyToolbarType();
    }

    @Override
    protected void initViews(FrameLayout mBaseView, Bundle bundle) {
        // The fragment is built and committed before super.initViews runs.
        initFragment();
        super.initViews(mBaseView, bundle);
    }

    @Override
    public void showLoadError(boolean pageLoadFailed) {
        super.showLoadError(pageLoadFailed);
    }


    @Override
    protected void onBackClick() {
        // The fragment's root view is used only when it is a WebView with history; otherwise, and
        // also when no fragment was made, back closes the activity.
        View page = adFragment != null ? adFragment.getView() : null;
        if (page instanceof WebView && ((WebView) page).canGoBack()) {
            ((WebView) page).goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onRetryClick() {

    }

    @Override
    protected View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button is ignored while a panel animates and only closes an
                // open panel; it never leaves the page.
                if (isPanelAnimating) {
                    return;
                }
                if (isPanelShowing()) {
                    showPanel(false);
                }
            }
        };
    }

    private void applyToolbarType() {
        titleBar.setType(JsCallbackSender.Companion.getTYPE_AD());
    }

    private void initFragment() {
        Bundle bundle = getIntent().getExtras();
        // Without extras no fragment or chrome client is created, so onBackClick finishes at once
        // and onActivityResult forwards nothing.
        if (null != bundle) {
            adFragment = new AdBrowserFragment();
            adChromeClient = new AdBrowserChromeClient(this);
            adFragment.setWebChromeClient(adChromeClient);
            adFragment.setArguments(bundle.getBundle("BUNDLE_EXTRA"));
            mTitle = bundle.getString("TITLE_EXTRA");
            getSupportFragmentManager().beginTransaction().replace(R.id.js_webview_container, adFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the chrome client only after the base class has handled it, and only
        // when initFragment created a client.
        if (null != adChromeClient) {
            adChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class AdBrowserChromeClient extends BaseChromeClient {
        private AdBrowserChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar hides; below 100 it reappears if hidden and shows the value. The back
            // state is refreshed on every update, including the last one.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            setCanGoBack(view.canGoBack());
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 如果外部有指定Title,就用外部的title
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setText(mTitle);
            } else {
                titleView.setText(title);
            }
        }

    }
}
