package com.lemon.faceu.uimodule.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;

/**
 * Base of the app's pages: inflates the page's layout, opens child pages over itself, hands a
 * child's result and key events between them, and tells the page when it is shown or hidden.
 */
public abstract class UiFragment extends Fragment implements ParentContainer {

    /** Argument under which a child page keeps the request code its result answers. */
    public static final String KEY_REQUEST_CODE = "fufragment:reqcode";

    private static final int DEFAULT_TIPS_DURATION = 1500;

    /** The child page shown over this one, or null. */
    protected UiFragment currentChildFragment;

    private FrameLayout rootView;
    private View contentView;
    private boolean fragmentVisible;
    private boolean finishing;
    private int resultCode;
    private Bundle resultData;
    private TextView tipsView;

    /** Told with a yes or no once something the caller waits for has happened. */
    public interface OnResultListener {
        void onResult(boolean result);
    }

    /** The layout inflated as the page's content, or 0 for none. */
    protected int getContentLayout() {
        return 0;
    }

    /** Sets up the page once its content view exists. */
    protected void initView(View contentView, Bundle savedInstanceState) {
    }

    protected String getName() {
        return getClass().getSimpleName();
    }

    /** The colour resource behind the page; pages are opaque unless they say otherwise. */
    protected int getBackgroundColor() {
        return R.color.uimodule_page_background;
    }

    /** Whether a root page leaves the back key to its activity instead of closing itself. */
    protected boolean isRootFragment() {
        return false;
    }

    /** Whether this page, shown as a child, receives the keys its parent gets. */
    protected boolean interceptsKeyEvents() {
        return true;
    }

    protected boolean useEnterAnimation() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        rootView.setId(R.id.uimodule_page_container);
        // Touches on the page stop here instead of reaching the page underneath.
        rootView.setClickable(true);
        if (getBackgroundColor() != 0) {
            rootView.setBackgroundResource(getBackgroundColor());
        }
        if (getContentLayout() != 0) {
            contentView = inflater.inflate(getContentLayout(), rootView, false);
            rootView.addView(contentView);
        } else {
            contentView = rootView;
        }
        initView(contentView, savedInstanceState);
        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && useEnterAnimation() && getContext() != null) {
            return AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentChildFragment == null && !finishing) {
            setFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        setFragmentInvisible(null, false);
        super.onPause();
    }

    /** The page's whole view, the frame that holds the content and the child pages. */
    public View getRootView() {
        return rootView;
    }

    /** The view inflated from getContentLayout. */
    public View getContentView() {
        return contentView;
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /** Called when the page becomes the one the user sees. */
    protected void onFragmentVisible() {
    }

    /**
     * Called when the page stops being the one the user sees: nextFragment is the child page that
     * now covers it (null if none), finishing is true when the page itself is closing.
     */
    protected void onFragmentInvisible(UiFragment nextFragment, boolean finishing) {
    }

    /** Called when a child opened with a request code finishes; args are the child's arguments. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle args, Bundle result) {
    }

    /** Handles an intent that reached the page's activity; pages that take deep links override it. */
    public void handleIntent(Intent intent) {
    }

    /** Shows fragment as a child page over this one. */
    public void startFragment(UiFragment fragment) {
        currentChildFragment = fragment;
        setFragmentInvisible(fragment, false);
        getChildFragmentManager().beginTransaction()
                .add(R.id.uimodule_page_container, fragment)
                .commitAllowingStateLoss();
    }

    /** Creates a child page of the given class with args and opens it; its result answers requestCode. */
    public <T extends UiFragment> T startSubFragment(int requestCode, Class<T> cls, Bundle args) {
        T fragment;
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        Bundle arguments = args != null ? args : new Bundle();
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
        fragment.setArguments(arguments);
        startFragment(fragment);
        return fragment;
    }

    /** Opens dialog as a child page whose result answers requestCode. */
    public void showDialog(int requestCode, UiFragment dialog) {
        Bundle arguments = dialog.getArguments() != null ? dialog.getArguments() : new Bundle();
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
        dialog.setArguments(arguments);
        startFragment(dialog);
    }

    /** Closes the page: a child page returns to its parent, a page without one ends the activity. */
    public void finish() {
        finishFragment();
    }

    /** Does the closing; pages override it to set their result before calling super. */
    protected void finishFragment() {
        if (finishing) {
            return;
        }
        finishing = true;
        setFragmentInvisible(null, true);
        Fragment parent = getParentFragment();
        if (parent instanceof UiFragment) {
            ((UiFragment) parent).onChildFinished(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setFragmentResult(int resultCode, Bundle resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Bundle getResultData() {
        return resultData;
    }

    /** Gives the key first to the child page, then closes this page on back unless it is a root page. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentChildFragment != null && currentChildFragment.interceptsKeyEvents()
                && currentChildFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !isRootFragment()) {
            onBackGesture();
            onBackPressed();
            return true;
        }
        return false;
    }

    /** Called when the user goes back from the page, before it closes. */
    public void onBackGesture() {
    }

    /** Called when back closes the page. */
    public void onBackPressed() {
        finish();
    }

    /** Shows the tip text from resId on a band of the given colour for a moment. */
    public void showTips(int resId, int color) {
        showTips(getString(resId), color, DEFAULT_TIPS_DURATION, 0);
    }

    /** Shows text on a band of the given colour for duration ms, offsetY pixels below the top. */
    public void showTips(String text, int color, int duration, int offsetY) {
        if (rootView == null) {
            return;
        }
        if (tipsView == null) {
            tipsView = new TextView(rootView.getContext());
            tipsView.setId(R.id.uimodule_tips);
            tipsView.setGravity(Gravity.CENTER);
            tipsView.setTextColor(getResources().getColor(R.color.uimodule_tips_text));
            int padding = getResources().getDimensionPixelSize(R.dimen.uimodule_tips_padding);
            tipsView.setPadding(padding, padding, padding, padding);
            rootView.addView(tipsView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        tipsView.bringToFront();
        tipsView.setText(text);
        tipsView.setBackgroundColor(color);
        tipsView.setTranslationY(offsetY);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.removeCallbacks(hideTips);
        tipsView.postDelayed(hideTips, duration);
    }

    /** Hides the tip shown by showTips, if any. */
    public void hideTips() {
        if (tipsView != null) {
            tipsView.removeCallbacks(hideTips);
            tipsView.setVisibility(View.GONE);
        }
    }

    private final Runnable hideTips = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    private void onChildFinished(UiFragment child) {
        if (currentChildFragment == child) {
            currentChildFragment = null;
        }
        getChildFragmentManager().beginTransaction().remove(child).commitAllowingStateLoss();
        // The page is visible again before it takes the result, so what the result shows can show.
        if (isResumed() && currentChildFragment == null) {
            setFragmentVisible();
        }
        Bundle args = child.getArguments();
        if (args != null && args.containsKey(KEY_REQUEST_CODE)) {
            onFragmentResult(args.getInt(KEY_REQUEST_CODE), child.resultCode, args, child.resultData);
        }
    }

    private void setFragmentVisible() {
        if (!fragmentVisible) {
            fragmentVisible = true;
            onFragmentVisible();
        }
    }

    private void setFragmentInvisible(UiFragment next, boolean closing) {
        if (fragmentVisible) {
            fragmentVisible = false;
            onFragmentInvisible(next, closing);
        }
    }
}
