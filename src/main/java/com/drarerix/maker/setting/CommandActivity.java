package com.drarerix.maker.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The developer command screen the settings open once developer mode is on: a switch that sends
 * the log to logcat ("pref_log_to_logcat"), which also shows the language and region items in
 * the settings.
 */
public class CommandActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox logToLogcat = new CheckBox(this);
        logToLogcat.setText("pref_log_to_logcat");
        logToLogcat.setChecked("true".equals(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_log_to_logcat", null)));
        logToLogcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(CommandActivity.this).edit()
                        .putString("pref_log_to_logcat", String.valueOf(isChecked)).apply();
            }
        });
        setContentView(logToLogcat);
    }
}
