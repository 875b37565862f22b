package com.lemon.faceu.uimodule.base;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lemon.faceu.uimodule.R;

/**
 * Base of the app's screens: puts the screen's layout in a frame, sets the status bar and hands
 * the frame to initView.
 */
public abstract class BaseActivity extends BaseUiActivity {

    /** The layout inflated into the screen's frame, or 0 when initView fills it. */
    protected abstract int getContentLayout();

    /** Sets up the screen once its layout is in parent. */
    protected abstract void initView(FrameLayout parent, Bundle savedInstanceState);

    /** Whether the status bar is shown. */
    protected boolean needStatusBar() {
        return true;
    }

    /** The colour resource of the status bar. */
    protected int getStatusBarColor() {
        return R.color.uimodule_status_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout parent = new FrameLayout(this);
        parent.setId(R.id.uimodule_activity_content);
        setContentView(parent);
        if (getContentLayout() != 0) {
            getLayoutInflater().inflate(getContentLayout(), parent);
        }
        resetStatusBar(this);
        initView(parent, savedInstanceState);
    }

    /** Shows or hides the activity's status bar, in its colour, as the activity asks. */
    public static void resetStatusBar(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        if (activity.needStatusBar()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(activity.getStatusBarColor()));
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
