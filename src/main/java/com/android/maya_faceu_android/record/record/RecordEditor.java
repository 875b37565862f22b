package com.android.maya_faceu_android.record.record;

import android.view.KeyEvent;

/**
 * A recording session hosted by an activity: its fragment, and the keys, resume and pause the host
 * forwards to it.
 */
public interface RecordEditor {

    /** The fragment the host shows. */
    Object getFragment();

    /** Returns true when the editor consumed the key. */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /** Returns true when the editor consumed the key. */
    boolean onKeyUp(int keyCode, KeyEvent event);

    void onHostResume();

    void onHostPause();
}
