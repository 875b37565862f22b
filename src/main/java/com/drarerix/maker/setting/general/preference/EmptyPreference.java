/*
 * Non-selectable spacer row for a preference list: a full-width white block 30 dp tall.
 */
package com.drarerix.maker.setting.general.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lm.components.utils.DensityUtils;

public class EmptyPreference extends Preference {

    public EmptyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EmptyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyPreference(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so the spacer can never be tapped or highlighted.
     */
    void init() {
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is created but discarded. The returned LinearLayout has no title or
        // summary views, so the row shows no text.
        super.onCreateView(parent);
        LinearLayout view = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(30f));
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(params);
        return view;
    }
}
