package com.lemon.faceu.uimodule.base;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A page that also sets the system bars while it is shown: the navigation keys, the home
 * indicator and the activity's action bar.
 */
public abstract class BaseFragment extends UiFragment {

    private boolean softKeyEnabled = true;
    private boolean homeIndicatorHidden;
    private boolean toolbarEnabled = true;

    /** Whether the navigation keys stay on screen while the page is shown. */
    public void setSoftKeyEnabled(boolean enabled) {
        softKeyEnabled = enabled;
    }

    /** Hides the gesture bar at the bottom while the page is shown. */
    public void hideHomeIndicator() {
        homeIndicatorHidden = true;
    }

    /** Whether the activity's action bar is shown while the page is shown. */
    public void setToolbarEnabled(boolean enabled) {
        toolbarEnabled = enabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (!softKeyEnabled || homeIndicatorHidden) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        decor.setSystemUiVisibility(flags);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            if (toolbarEnabled) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
