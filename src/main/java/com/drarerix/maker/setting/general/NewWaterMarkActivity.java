package com.drarerix.maker.setting.general;

import android.os.Bundle;
import android.view.View;

import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.setting.BasePreferenceActivity;
import com.drarerix.maker.setting.R;
import com.drarerix.maker.setting.general.preference.SwitchPreference;

/**
 * The watermark setting opened from the settings screen: one switch that turns the editors'
 * watermark on (the built-in mark) or off (no watermark, id 99).
 */
public class NewWaterMarkActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.water_mark_preference);
        String key = getString(R.string.basis_platform_water_mark_key);
        SwitchPreference watermarkSwitch = (SwitchPreference) findPreference(key);
        watermarkSwitch.setChecked(WatermarkManager.isWatermarkEnabled());
        watermarkSwitch.setListenerAndTag(new SwitchPreference.SwitchListener() {
            @Override
            public void onChanged(View view, boolean isSelected) {
                WatermarkManager.select(isSelected ? WatermarkManager.DEFAULT_WATERMARK : 99);
            }
        }, key);
    }
}
