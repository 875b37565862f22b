package com.lemon.faceu.filter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lemon.faceu.libfilter.R;

/**
 * The camera's beauty button: the filter button's look and behaviour with its own icon, label
 * and dot (cleared once the beauty panel was opened, see BeautifyController.show).
 */
public class BeautyBtnView extends FilterBtnView {
    public static final String KEY_BEAUTY_TIPS_READ = "sys_beauty_panel_tips_read";

    public BeautyBtnView(Context context) {
        this(context, null);
    }

    public BeautyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs, KEY_BEAUTY_TIPS_READ, R.drawable.filter_ic_beauty_w, R.drawable.filter_ic_beauty_b,
                R.string.str_beauty_btn);
    }
}
