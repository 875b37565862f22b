package com.lemon.faceu.uimodule.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

/**
 * A page that covers the whole screen: it can hide the status bar while shown and hide its parent
 * page's content underneath it.
 */
public abstract class FullScreenFragment extends BaseFragment {

    /** Whether the window was already full screen before this page hid the status bar. */
    private boolean windowWasFullScreen;

    /** Whether the status bar is hidden while the page is shown. */
    protected boolean isFullScreen() {
        return false;
    }

    /** Whether the parent page's content is hidden while this page covers it. */
    protected boolean shouldHideParentView() {
        return false;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        if (isFullScreen() && getActivity() != null) {
            int flags = getActivity().getWindow().getAttributes().flags;
            windowWasFullScreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setParentContentVisibility(View.GONE);
    }

    @Override
    protected void onFragmentInvisible(UiFragment nextFragment, boolean finishing) {
        super.onFragmentInvisible(nextFragment, finishing);
        if (isFullScreen() && !windowWasFullScreen && getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (finishing) {
            setParentContentVisibility(View.VISIBLE);
        }
    }

    private void setParentContentVisibility(int visibility) {
        Fragment parent = getParentFragment();
        if (shouldHideParentView() && parent instanceof UiFragment) {
            View content = ((UiFragment) parent).getContentView();
            if (content != null && content != ((UiFragment) parent).getRootView()) {
                content.setVisibility(visibility);
            }
        }
    }
}
