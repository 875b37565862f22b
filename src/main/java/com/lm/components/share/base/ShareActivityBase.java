package com.lm.components.share.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the share component's own activities: sets the content layout, then lets the subclass
 * bind its views.
 */
public abstract class ShareActivityBase extends Activity {

    protected abstract int getContentLayout();

    protected abstract void initView(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        initView(savedInstanceState);
    }
}
