package com.drarerix.maker.setting.general.command;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.ContextUtils;

/**
 * The settings' developer commands: applies a switch set on the command screen (CommandActivity)
 * at once, without a restart.
 */
public class CommandRegistry {

    private static final String KEY_LOG_TO_LOGCAT = "pref_log_to_logcat";

    /** Kept here: the preferences hold their listeners only weakly. */
    private static SharedPreferences.OnSharedPreferenceChangeListener listener;

    /**
     * Starts following the developer switches in the default preferences.
     */
    public static void init() {
        if (listener != null) {
            return;
        }
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (KEY_LOG_TO_LOGCAT.equals(key)) {
                    Logger.setLogcatEnabled("true".equals(prefs.getString(key, null)));
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(ContextUtils.getContext())
                .registerOnSharedPreferenceChangeListener(listener);
    }
}
