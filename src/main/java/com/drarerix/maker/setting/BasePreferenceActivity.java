package com.drarerix.maker.setting;

import android.preference.PreferenceActivity;

/**
 * Base of the app's screens built from a preference hierarchy.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {
}
