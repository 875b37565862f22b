package com.lemon.faceu.uimodule.base;

/**
 * Base of the home screen: a full-screen camera without a status bar.
 */
public abstract class FuBaseActivity extends BaseActivity {

    /** Whether a startup video plays before the screen; this app has none, so none is played. */
    protected boolean needPlayStartupVideo() {
        return false;
    }

    @Override
    protected boolean needStatusBar() {
        return false;
    }
}
