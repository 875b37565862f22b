package com.drarerix.maker.business.mainpage;

/**
 * Whether the camera offers the way back to the app's home screen.
 */
public final class MainPageConfig {
    public static final MainPageConfig instance = new MainPageConfig();

    private MainPageConfig() {
    }

    /** The app opens the camera from its home screen (MyMainActivity), so the home button shows. */
    public boolean isEnabled() {
        return true;
    }
}
