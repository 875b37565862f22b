/*
 * Settings row that draws itself with layout_category_preference. The two shorter constructors
 * chain to the three-argument one, so every instance gets that layout. onBindView adds nothing
 * beyond the base binding.
 */
package com.drarerix.maker.setting.general.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.uimodule.R;

public class CategoryPreference extends Preference {

    public CategoryPreference(Context context) {
        this(context, null);
    }

    public CategoryPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_category_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
