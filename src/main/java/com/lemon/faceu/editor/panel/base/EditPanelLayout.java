package com.lemon.faceu.editor.panel.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gallery editor's adjust panel: one slider (0 to 100, 50 is unchanged) per picture
 * adjustment. It is also the page's image editing: the renderer reads it, and it is switched off
 * while the user holds the picture to see the original.
 */
public class EditPanelLayout extends LinearLayout {
    private static final String[] KEYS = {"brightness", "contrast", "saturation"};
    private static final int UNCHANGED = 50;

    private final Map<String, Integer> values = new LinkedHashMap<>();
    private boolean enabled = true;

    public EditPanelLayout(Context context) {
        this(context, null);
    }

    public EditPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (final String key : KEYS) {
            values.put(key, UNCHANGED);
            TextView label = new TextView(context);
            label.setText(key);
            label.setTextColor(Color.WHITE);
            addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(100);
            bar.setProgress(UNCHANGED);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    values.put(key, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(bar);
        }
    }

    /** Off while the original is compared: the adjustments are not applied. */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /** Whether any slider left its unchanged place. */
    public boolean isChanged() {
        for (int value : values.values()) {
            if (value != UNCHANGED) {
                return true;
            }
        }
        return false;
    }

    /** The adjustment values by key, as the save report sends them. */
    public HashMap<String, String> getEditValueMap() {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
